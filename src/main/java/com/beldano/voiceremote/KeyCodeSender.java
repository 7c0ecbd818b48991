/*
 * Sender variant that takes one or more integer button codes per call.
 */
package com.beldano.voiceremote;

import java.io.IOException;

public interface KeyCodeSender extends Sender {
	void sendCode(int... codes) throws IOException, InterruptedException;
}
