/*
 * Stand-in for the Key type of the de.quist.samy.remocon library, which no package registry
 * serves: the keys that CSeriesButtons names. RemoteSession sends a key as its name.
 */
package de.quist.samy.remocon;

public enum Key {
    KEY_POWEROFF,
    KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9,
    KEY_VOLUP, KEY_VOLDOWN, KEY_CHUP, KEY_CHDOWN, KEY_MUTE,
    KEY_INFO, KEY_ENTER, KEY_UP, KEY_MENU, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_EXIT,
    KEY_TTX_MIX, KEY_CH_LIST, KEY_PAUSE, KEY_PLAY, KEY_STOP, KEY_INTERNET, KEY_TOOLS,
    KEY_SOURCE, KEY_HDMI, KEY_RETURN
}
