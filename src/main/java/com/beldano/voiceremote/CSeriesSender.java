package com.beldano.voiceremote;

import java.io.IOException;

import de.quist.samy.remocon.Key;
import de.quist.samy.remocon.RemoteSession;

/**
 * Sends keys and text to a C-series set through a remote control session, one session a call.
 * Codes with no key in CSeriesButtons.MAPPINGS are skipped.
 */
public class CSeriesSender implements KeyCodeSender, TextSender {

    private final String host;
    private final int port;

    public CSeriesSender(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void sendCode(int... codes) throws IOException {
        RemoteSession session = RemoteSession.create(host, port);
        try {
            for (int code : codes) {
                Key key = CSeriesButtons.MAPPINGS.get(code);
                if (key != null) {
                    session.sendKey(key);
                }
            }
        } finally {
            session.destroy();
        }
    }

    @Override
    public void sendText(String text) throws IOException {
        RemoteSession session = RemoteSession.create(host, port);
        try {
            session.sendText(text);
        } finally {
            session.destroy();
        }
    }
}
