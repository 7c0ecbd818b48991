package com.beldano.voiceremote;

/**
 * Common type of what sends to the TV: key codes through KeyCodeSender, text through TextSender.
 * A sender may be both.
 */
public interface Sender {
}
