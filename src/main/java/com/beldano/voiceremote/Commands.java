/*
 * Turns word lists from string resources into tables that map spoken words to the integer button
 * codes defined here. After construction with a Context, call loadResources; until then the word
 * lists are null and the all and numeric tables are empty. loadResources reads each
 * semicolon-separated resource and, through addToList, builds one word-to-code map per button.
 * loadFavourites is independent and replaces the favourite list from a colon-separated string. The
 * static BUTTONS list and the BTN_ constants are shared by every instance.
 */
package com.beldano.voiceremote;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Commands {
	
	/**
	 * The BTN_ codes other than BTN_TIMEOUT_PAUSE lie between 0x01 and 0xe9, so these values, at
	 * 1000 and up and at -2, never collide with a button code carried in the same int.
	 */
	public static final int NOT_FOUND = -2;
	public static final int SHOW_ALL = 1000;
	public static final int SHOW_ONLY_FAV = 1001;
	public static final int STOP = 1002;
	public static final int WRITE = 1004;
	public static final int TO_QUIET = 1005;
	public static final int TO_LOUD = 1006;
	public static final int EXEC_CHN = 1007;

	
	/**
	 * Filled once by the static block below; each entry pairs a layout view id with a button code.
	 */
	public static final ArrayList<RemoteButton> BUTTONS = new ArrayList<RemoteButton>();
	public static final int BTN_TIMEOUT_PAUSE = -1;
	/**
	 * Digit codes are not contiguous: 1-3 are 0x4-0x6, 4-6 are 0x8-0xA, 7-9 are 0xC-0xE and 0 is
	 * 0x11. A digit therefore cannot be turned into its code by adding an offset; use the numeric
	 * list instead.
	 */
	public static final int BTN_1 = 0x4;
	public static final int BTN_2 = 0x5;
	public static final int BTN_3 = 0x6;
	public static final int BTN_4 = 0x8;
	public static final int BTN_5 = 0x9;
	public static final int BTN_6 = 0xA;
	public static final int BTN_7 = 0xC;
	public static final int BTN_8 = 0xD;
	public static final int BTN_9 = 0xE;
	public static final int BTN_VOLUME_UP = 0x07;
	public static final int BTN_VOLUME_DOWN = 0x0B;
	public static final int BTN_MUTE = 0x0F;
	public static final int BTN_CHANNEL_UP = 0x12;
	public static final int BTN_CHANNEL_DOWN = 0x10;
	public static final int BTN_0 = 0x11;
	public static final int BTN_ENTER = 0x68;
	public static final int BTN_POWER_OFF = 0x02;

	public static final int BTN_INFO = 0x1f;
	public static final int BTN_UP = 0x60;
	public static final int BTN_MENU = 0x1a;
	public static final int BTN_DOWN = 0x61;
	public static final int BTN_LEFT = 0x65;
	public static final int BTN_RIGHT = 0x62;
	public static final int BTN_EXIT = 0x2d;
	public static final int BTN_TELETEXT = 0x2c;
	public static final int BTN_CHANNEL_LIST = 0x6b;
	public static final int BTN_PAUSE = 0x4a;
	public static final int BTN_PLAY = 0x47;
	public static final int BTN_STOP = 0x46;
	public static final int BTN_INTERNET = 0x93;
	public static final int BTN_TOOLS = 0x4b;
	public static final int BTN_SOURCE = 0x01;
	public static final int BTN_S_HDMI1 = 0xe9;
	public static final int BTN_RETURN = 0x58;
	
	
	
		static {
			BUTTONS.add((new RemoteButton(R.id.src, BTN_SOURCE)));
			BUTTONS.add((new RemoteButton(R.id.enter, BTN_ENTER)));
			BUTTONS.add((new RemoteButton(R.id.up, BTN_UP)));
			BUTTONS.add((new RemoteButton(R.id.down, BTN_DOWN)));
			BUTTONS.add((new RemoteButton(R.id.left, BTN_LEFT)));
			BUTTONS.add((new RemoteButton(R.id.right, BTN_RIGHT)));
			BUTTONS.add((new RemoteButton(R.id.chlist, BTN_CHANNEL_LIST)));
			BUTTONS.add((new RemoteButton(R.id.off, BTN_POWER_OFF)));
		}
		
		/**
		 * Each of these is a fixed-size list from Arrays.asList, so add or remove calls on it
		 * throw.
		 */
		public List<String> toRemove;
		public List<String> write;
		public List<String> review;
		/**
		 * Only favouriteList is set by loadFavourites, and it is null when the saved string is
		 * empty; the other lists stay null until loadResources runs.
		 */
		public List<String> favouriteList;
		public List<String> favouriteChannels;
		public List<String> stop;
		public List<String> toLoudList;
		public List<String> toQuietList;
	    private static final String SEM = ";";

		private Context ctx;
		/**
		 * One map per button, in the order loadResources registers them: power-off first, then the
		 * digits, then the rest.
		 */
		public ArrayList<HashMap<String, Integer>> all;
		/**
		 * Holds the same map objects as all, but for digits only, added 0 through 9. So
		 * numeric.get(d) is the map for digit d; index 7, for example, is built from
		 * R.string.seven.
		 */
		public ArrayList<HashMap<String, Integer>> numeric;

    private HashMap<String, Integer> hashBTN_1;
    private HashMap<String, Integer> hashBTN_2;
    private HashMap<String, Integer> hashBTN_3;
    private HashMap<String, Integer> hashBTN_4;
    private HashMap<String, Integer> hashBTN_5;
    private HashMap<String, Integer> hashBTN_6;
    private HashMap<String, Integer> hashBTN_7;
    private HashMap<String, Integer> hashBTN_8;
    private HashMap<String, Integer> hashBTN_9;
    private HashMap<String, Integer> hashBTN_VOLUME_UP;
    private HashMap<String, Integer> hashBTN_VOLUME_DOWN;
    private HashMap<String, Integer> hashBTN_MUTE;
    private HashMap<String, Integer> hashBTN_CHANNEL_UP;
    private HashMap<String, Integer> hashBTN_CHANNEL_DOWN;
    private HashMap<String, Integer> hashBTN_0;
    private HashMap<String, Integer> hashBTN_ENTER;
    private HashMap<String, Integer> hashBTN_POWER_OFF;
    private HashMap<String, Integer> hashBTN_INFO;
    private HashMap<String, Integer> hashBTN_UP;
    private HashMap<String, Integer> hashBTN_DOWN;
    private HashMap<String, Integer> hashBTN_LEFT;
    private HashMap<String, Integer> hashBTN_RIGHT;
    private HashMap<String, Integer> hashBTN_EXIT;
    private HashMap<String, Integer> hashBTN_TELETEXT;
    private HashMap<String, Integer> hashBTN_CHANNEL_LIST;
    private HashMap<String, Integer> hashBTN_PAUSE;
    private HashMap<String, Integer> hashBTN_PLAY;
    private HashMap<String, Integer> hashBTN_STOP;
    private HashMap<String, Integer> hashBTN_INTERNET;
    private HashMap<String, Integer> hashBTN_HDMI;
    private HashMap<String, Integer> hashBTN_RETURN;

	/**
	 * Only stores the context and creates empty tables; nothing is read from resources here.
	 */
	public Commands(Context ctx) {
		this.ctx=ctx;
		all = new ArrayList<HashMap<String,Integer>>();
		numeric = new ArrayList<HashMap<String,Integer>>();
	}

	  /**
	   * Maps every semicolon-separated word of the resource to code in a fresh map, then appends
	   * that map to all and, when num is true, to numeric. A word repeated in one string collapses
	   * to a single key.
	   */
	  private void addToList(int id, HashMap<String,Integer> hash, int code, boolean num)
	  {
		  // String.split drops trailing empty parts, so "on;off;" gives two words, but an empty
		  // resource gives one empty word, which is then mapped to the code.
		  String words[] = ctx.getResources().getString(id).split(SEM);
	        
	        HashMap<String, Integer> temp = new HashMap<String, Integer>();
	        
	        for(String word : words)
	        {
	        	 temp.put(word, code);
	        }
	        
	        this.all.add(temp);
	        // Both lists share the same map object, so a change made through one is seen through
	        // the other.
	        if (num)
	        numeric.add(temp);
	  }
	
	/**
	 * favs must not be null, since split is called on it. A value such as "3:7:12" becomes ["3",
	 * "7", "12"]; an empty string leaves favouriteList null rather than empty.
	 */
	public void loadFavourites(String favs)
	{
		 favouriteList = null;
		 if (!"".equals(favs)) 
		 { 
			  favouriteList = Arrays.asList(favs.split(":")); 
		 }

	}

    /**
     * Each call replaces the word lists but appends a fresh set of maps to all and numeric, so
     * calling it twice lists every button twice.
     */
    public void loadResources()
        {

            toRemove = Arrays.asList(ctx.getResources().getString(R.string.toRemove).split(SEM));
            write = Arrays.asList(ctx.getResources().getString(R.string.write).split(SEM));
            review = Arrays.asList(ctx.getResources().getString(R.string.review).split(SEM));
            favouriteChannels = Arrays.asList(ctx.getResources().getString(R.string.favouriteChannels).split(SEM));
            // The list named stop comes from R.string.end; R.string.stop is a separate resource,
            // used below for the stop button's words.
            stop = Arrays.asList(ctx.getResources().getString(R.string.end).split(SEM));
            toLoudList = Arrays.asList(ctx.getResources().getString(R.string.toLoud).split(SEM));
            toQuietList = Arrays.asList(ctx.getResources().getString(R.string.toQuiet).split(SEM));
            
            // The order of these calls fixes the indices in all. Only the ten digit calls pass
            // true, which keeps numeric aligned with digits 0 to 9.
            addToList(R.string.turnOff,hashBTN_POWER_OFF,BTN_POWER_OFF, false);
            
            addToList(R.string.O,hashBTN_0,BTN_0, true);
            addToList(R.string.one,hashBTN_1,BTN_1, true);
            addToList(R.string.two,hashBTN_2,BTN_2, true);
            addToList(R.string.three,hashBTN_3,BTN_3, true);
            addToList(R.string.four,hashBTN_4,BTN_4, true);
            addToList(R.string.five,hashBTN_5,BTN_5, true);
            addToList(R.string.six,hashBTN_6,BTN_6, true);
            addToList(R.string.seven,hashBTN_7,BTN_7, true);
            addToList(R.string.eight,hashBTN_8,BTN_8, true);
            addToList(R.string.nine,hashBTN_9,BTN_9, true);
            
            addToList(R.string.volUp,hashBTN_VOLUME_UP,BTN_VOLUME_UP, false);
            addToList(R.string.volDown,hashBTN_VOLUME_DOWN,BTN_VOLUME_DOWN, false);
            addToList(R.string.prevChannel,hashBTN_CHANNEL_DOWN,BTN_CHANNEL_DOWN, false);
            addToList(R.string.nextChannel,hashBTN_CHANNEL_UP,BTN_CHANNEL_UP, false);
            addToList(R.string.mute,hashBTN_MUTE,BTN_MUTE, false);
            
            addToList(R.string.info,hashBTN_INFO,BTN_INFO, false);
            addToList(R.string.enter,hashBTN_ENTER,BTN_ENTER, false);
            addToList(R.string.up,hashBTN_UP,BTN_UP, false);
            addToList(R.string.down,hashBTN_DOWN,BTN_DOWN, false);
            addToList(R.string.left,hashBTN_LEFT,BTN_LEFT, false);
            addToList(R.string.right,hashBTN_RIGHT,BTN_RIGHT, false);
            addToList(R.string.exit,hashBTN_EXIT,BTN_EXIT, false);
            addToList(R.string.teletext,hashBTN_TELETEXT,BTN_TELETEXT, false);
            addToList(R.string.channelList,hashBTN_CHANNEL_LIST,BTN_CHANNEL_LIST, false);
            addToList(R.string.pause,hashBTN_PAUSE,BTN_PAUSE, false);
            addToList(R.string.play,hashBTN_PLAY,BTN_PLAY, false);
            addToList(R.string.stop,hashBTN_STOP,BTN_STOP, false);
            addToList(R.string.internet,hashBTN_INTERNET,BTN_INTERNET, false);
            addToList(R.string.ret,hashBTN_RETURN,BTN_RETURN, false);
            // The hdmi words are registered under BTN_S_HDMI1 (0xe9).
            addToList(R.string.hdmi,hashBTN_HDMI,BTN_S_HDMI1, false);
  	  
        }
}
