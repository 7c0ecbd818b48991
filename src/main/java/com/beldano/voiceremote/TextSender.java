/*
 * Extends a sender with the ability to send plain text.
 */
package com.beldano.voiceremote;

import java.io.IOException;

public interface TextSender extends Sender {
    /**
     * Sends the given text.
     */
    void sendText(String text) throws IOException, InterruptedException;
}
