package com.beldano.voiceremote;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends key codes to the server of a B-series set: one TCP connection a call, each code written as
 * its decimal number on a line, in order.
 */
public class BSeriesSender implements KeyCodeSender {

    private final String host;
    private final int port;

    public BSeriesSender(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void sendCode(int... codes) throws IOException {
        try (Socket socket = new Socket(host, port);
             Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII)) {
            for (int code : codes) {
                out.write(code + "\n");
            }
        }
    }
}
