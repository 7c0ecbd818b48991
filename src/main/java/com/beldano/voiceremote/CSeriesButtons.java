/*
 * Holds a static lookup from the integer button codes defined in Commands to remocon Key values,
 * filled once when the class is first loaded. The class has no instance members, only this table.
 */
package com.beldano.voiceremote;

import android.util.SparseArray;

import de.quist.samy.remocon.Key;

public abstract class CSeriesButtons {
	/**
	 * SparseArray.get returns null for a code with no entry here, for example BTN_TIMEOUT_PAUSE,
	 * so callers must handle a missing key.
	 */
	public static final SparseArray<Key> MAPPINGS = new SparseArray<Key>();

	static {
		MAPPINGS.put(Commands.BTN_POWER_OFF, Key.KEY_POWEROFF);

		MAPPINGS.put(Commands.BTN_1, Key.KEY_1);
		MAPPINGS.put(Commands.BTN_2, Key.KEY_2);
		MAPPINGS.put(Commands.BTN_3, Key.KEY_3);

		MAPPINGS.put(Commands.BTN_4, Key.KEY_4);
		MAPPINGS.put(Commands.BTN_5, Key.KEY_5);
		MAPPINGS.put(Commands.BTN_6, Key.KEY_6);

		MAPPINGS.put(Commands.BTN_7, Key.KEY_7);
		MAPPINGS.put(Commands.BTN_8, Key.KEY_8);
		MAPPINGS.put(Commands.BTN_9, Key.KEY_9);

		MAPPINGS.put(Commands.BTN_0, Key.KEY_0);

		MAPPINGS.put(Commands.BTN_VOLUME_UP, Key.KEY_VOLUP);
		MAPPINGS.put(Commands.BTN_VOLUME_DOWN, Key.KEY_VOLDOWN);
		MAPPINGS.put(Commands.BTN_CHANNEL_UP, Key.KEY_CHUP);
		MAPPINGS.put(Commands.BTN_CHANNEL_DOWN, Key.KEY_CHDOWN);
		MAPPINGS.put(Commands.BTN_MUTE, Key.KEY_MUTE);

		MAPPINGS.put(Commands.BTN_INFO, Key.KEY_INFO);
		MAPPINGS.put(Commands.BTN_ENTER, Key.KEY_ENTER);
		MAPPINGS.put(Commands.BTN_UP, Key.KEY_UP);
		// BTN_MENU and BTN_TOOLS have keys here even though Commands.loadResources registers no
		// spoken phrase for them.
		MAPPINGS.put(Commands.BTN_MENU, Key.KEY_MENU);
		MAPPINGS.put(Commands.BTN_DOWN, Key.KEY_DOWN);
		MAPPINGS.put(Commands.BTN_LEFT, Key.KEY_LEFT);
		MAPPINGS.put(Commands.BTN_RIGHT, Key.KEY_RIGHT);
		MAPPINGS.put(Commands.BTN_EXIT, Key.KEY_EXIT);
		// Names differ between the two sides for some buttons: teletext maps to KEY_TTX_MIX, and
		// the HDMI button below maps to KEY_HDMI.
		MAPPINGS.put(Commands.BTN_TELETEXT, Key.KEY_TTX_MIX);
		MAPPINGS.put(Commands.BTN_CHANNEL_LIST, Key.KEY_CH_LIST);
		MAPPINGS.put(Commands.BTN_PAUSE, Key.KEY_PAUSE);
		MAPPINGS.put(Commands.BTN_PLAY, Key.KEY_PLAY);
		MAPPINGS.put(Commands.BTN_STOP, Key.KEY_STOP);
		MAPPINGS.put(Commands.BTN_INTERNET, Key.KEY_INTERNET);
		MAPPINGS.put(Commands.BTN_TOOLS, Key.KEY_TOOLS);
		MAPPINGS.put(Commands.BTN_SOURCE, Key.KEY_SOURCE);
		MAPPINGS.put(Commands.BTN_S_HDMI1, Key.KEY_HDMI);
		MAPPINGS.put(Commands.BTN_RETURN, Key.KEY_RETURN);
	}
}
