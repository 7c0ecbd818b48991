package com.beldano.voiceremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;
    private TvServer tv;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        tv = new TvServer(0);
        prefs.edit().putString("serverHost", "127.0.0.1").putString("serverPort", Integer.toString(tv.port())).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        tv.close();
    }

    /** Speaks the phrases as the recognizer hands them back. */
    private void speak(String... results) {
        activity.findViewById(R.id.speak).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Runs the main looper until a toast shows, for at most the given seconds of real time. */
    private String awaitToast(int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (ShadowToast.getTextOfLatestToast() != null) {
                return ShadowToast.getTextOfLatestToast();
            }
        }
        return null;
    }

    @Test
    public void buttonSendsItsCode() throws Exception {
        activity.findViewById(R.id.enter).performClick();
        assertEquals("104", tv.next());
    }

    @Test
    public void spokenNumberSendsItsDigits() throws Exception {
        speak("go to 12");
        assertEquals("4", tv.next());
        assertEquals("5", tv.next());
    }

    @Test
    public void builtInPhraseSendsItsCode() throws Exception {
        speak("volume up", "volume app");
        assertEquals("7", tv.next());
    }

    @Test
    public void singleActionSendsStoredCode() throws Exception {
        prefs.edit().putInt("lights", Commands.BTN_INFO).commit();
        speak("lights");
        assertEquals("31", tv.next());
    }

    @Test
    public void complexActionRunsStepsInOrderWithPause() throws Exception {
        prefs.edit().putStringSet(NewAction.PREFS_ACTIONS, new HashSet<>(Arrays.asList("movie")))
                .putString("movie_", "22;25;ch-7;").putString("pauseSec", "1").commit();
        speak("movie");
        assertEquals("2", tv.next());
        long start = System.currentTimeMillis();
        assertEquals("12", tv.next());
        assertTrue(System.currentTimeMillis() - start >= 900);
    }

    @Test
    public void writeSendsTextAfterWritePhrase() throws Exception {
        prefs.edit().putString("keyCodeSenderFactory", CSeriesKeyCodeSenderFactory.class.getCanonicalName()).commit();
        try (TvServer cSeries = new TvServer(CSeriesKeyCodeSenderFactory.PORT)) {
            speak("write hello world");
            assertEquals("hello world", cSeries.next());
        }
    }

    @Test
    public void writeToBSeriesSaysItTakesNoText() throws Exception {
        speak("write hello");
        assertEquals(activity.getString(R.string.noText), awaitToast(5));
    }

    @Test
    public void louderPressesVolumeUpTheSetNumberOfTimes() throws Exception {
        prefs.edit().putString("toLoudKeys", "3").commit();
        speak("louder");
        for (int i = 0; i < 3; i++) {
            assertEquals("7", tv.next());
        }
        assertNull(tv.next(300));
    }

    @Test
    public void reviewSwitchesChannelEveryTimeoutUntilStop() throws Exception {
        prefs.edit().putString("timeoutSec", "4").commit();
        speak("review channels");
        assertEquals("18", tv.next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("18", tv.next());
        speak("stop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(tv.next(300));
    }

    @Test
    public void favouriteReviewGoesThroughFavouritesInTurn() throws Exception {
        prefs.edit().putString("timeoutSec", "2").putString("favr", "5:12").commit();
        speak("favourite channels");
        assertEquals("9", tv.next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4", tv.next());
        assertEquals("5", tv.next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("9", tv.next());
    }

    @Test
    public void discoveryStoresTheAnsweringCSeriesSet() throws Exception {
        try (DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), Discovery.DEFAULT_PORT))) {
            shadowOf(activity).clickMenuItem(R.id.findTv);
            DatagramPacket search = new DatagramPacket(new byte[8192], 8192);
            ssdp.setSoTimeout(5000);
            ssdp.receive(search);
            assertTrue(new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH"));
            byte[] reply = "HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1/RemoteControlReceiver.xml\r\n\r\n".getBytes(StandardCharsets.UTF_8);
            ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
            assertTrue(awaitToast(10).startsWith(activity.getString(R.string.tvFound)));
        }
        assertEquals("127.0.0.1", prefs.getString("serverHost", null));
        assertEquals(CSeriesKeyCodeSenderFactory.class.getCanonicalName(), prefs.getString("keyCodeSenderFactory", null));
    }

    @Test
    public void discoveryWithNoAnswerSaysSo() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.findTv);
        assertEquals(activity.getString(R.string.noTv), awaitToast(20));
        assertEquals("127.0.0.1", prefs.getString("serverHost", null));
    }

    @Test
    public void unknownPhraseIsKeptAsSingleAction() throws Exception {
        speak("lights please");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keep \"lights please\" as", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(6);
        assertEquals(Commands.BTN_VOLUME_UP, prefs.getInt("lights please", 0));
        speak("lights please");
        assertEquals("7", tv.next());
    }

    @Test
    public void recognizerErrorsAreShown() {
        int[] codes = {RecognizerIntent.RESULT_AUDIO_ERROR, RecognizerIntent.RESULT_CLIENT_ERROR,
                RecognizerIntent.RESULT_NETWORK_ERROR, RecognizerIntent.RESULT_NO_MATCH, RecognizerIntent.RESULT_SERVER_ERROR};
        int[] messages = {R.string.AudioError, R.string.ClientError, R.string.NetworkError, R.string.NoMatch, R.string.ServerError};
        for (int i = 0; i < codes.length; i++) {
            activity.findViewById(R.id.speak).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, codes[i], null);
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedSendIsShown() throws Exception {
        tv.close();
        activity.findViewById(R.id.up).performClick();
        assertEquals(activity.getString(R.string.sendError), awaitToast(5));
    }

    @Test
    public void menuOpensSettingsAndActions() {
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.actions);
        assertEquals(ListActionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
