/*
 * Checks the senders that SenderFactory.getSender builds from the default preferences, by reading
 * what arrives at a TvServer on loopback. setUp points serverHost at 127.0.0.1. Each B-series test
 * sets serverPort to the port its server got, while the C-series test binds the fixed
 * CSeriesKeyCodeSenderFactory.PORT. getSender itself does not connect: a refused connection shows
 * only when a code is sent.
 */
package com.beldano.voiceremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SendersTest {

    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putString("serverHost", "127.0.0.1").commit();
    }

    @Test
    public void unsetFactoryGivesBSeriesSenderThatWritesEachCodeOnALine() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        try (TvServer tv = new TvServer(0)) {
            prefs.edit().putString("serverPort", Integer.toString(tv.port())).commit();
            SenderFactory.getSender(ctx).sendCode(Commands.BTN_VOLUME_UP, Commands.BTN_0);
            // One line arrives per code, in the order the codes were passed.
            assertEquals("7", tv.next());
            assertEquals("17", tv.next());
        }
    }

    @Test
    public void unknownFactoryFallsBackToBSeries() throws Exception {
        try (TvServer tv = new TvServer(0)) {
            // A class name that does not exist gives the same sender as no setting at all.
            prefs.edit().putString("serverPort", Integer.toString(tv.port()))
                    .putString("keyCodeSenderFactory", "com.beldano.voiceremote.NoSuchFactory").commit();
            SenderFactory.getSender(ctx).sendCode(Commands.BTN_MUTE);
            assertEquals("15", tv.next());
        }
    }

    @Test
    public void cSeriesSendsKeysSkipsUnmappedCodesAndSendsText() throws Exception {
        prefs.edit().putString("keyCodeSenderFactory", CSeriesKeyCodeSenderFactory.class.getCanonicalName()).commit();
        try (TvServer tv = new TvServer(CSeriesKeyCodeSenderFactory.PORT)) {
            KeyCodeSender sender = SenderFactory.getSender(ctx);
            // 999 maps to no key, so nothing is written for it, and HDMI1 goes out as KEY_HDMI.
            sender.sendCode(Commands.BTN_VOLUME_UP, 999, Commands.BTN_S_HDMI1);
            ((TextSender) sender).sendText("hello tv");
            assertEquals("KEY_VOLUP", tv.next());
            assertEquals("KEY_HDMI", tv.next());
            assertEquals("hello tv", tv.next());
            // A short wait that ends in null shows that nothing else was written.
            assertNull(tv.next(200));
        }
    }

    @Test
    public void refusedConnectionThrows() throws Exception {
        int port;
        // Binding and then closing a server yields a port that nothing listens on, because close
        // waits for the thread to let go of the socket.
        try (TvServer closed = new TvServer(0)) {
            port = closed.port();
        }
        prefs.edit().putString("serverPort", Integer.toString(port)).commit();
        KeyCodeSender sender = SenderFactory.getSender(ctx);
        assertThrows(IOException.class, () -> sender.sendCode(Commands.BTN_ENTER));
    }
}
