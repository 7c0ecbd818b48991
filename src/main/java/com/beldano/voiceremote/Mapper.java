package com.beldano.voiceremote;

import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static tables linking recognized phrases, UI option ids, key codes and display names.
 */
public final class Mapper {

	/**
	 * Parsing number providing from the UI.
	 * @param nr - Number which should be converted to {Integer} table of numbers.
	 * Note* if NFE will be thrown null will be returned
	 * @return Integer[] - table with Integer values 
	 * each value represents a single key code
	 * "20" => {5, 17} which means that we send 5 and 17 key codes 
	 * to the server in that order
	 */
	public static Integer[] parseNumber(String nr) {
		// Integer.valueOf only validates. Null, empty, non-numeric or out-of-int-range input, such
		// as "9999999999", returns null even when every character is a digit. Example: "305" gives
		// {6, 17, 9}.
		char[] arr;
		Integer[] res;
		try
		{
			//check if correct number
		Integer.valueOf(nr);
		arr = nr.toCharArray();
		res = new Integer[arr.length];
		for(int i = 0 ; i < arr.length; i++)
		{
			switch(arr[i])
			{
			case '0':
				res[i] = Commands.BTN_0;
				break;
			case '1':
				res[i] = Commands.BTN_1;
				break;
			case '2':
				res[i] = Commands.BTN_2;
				break;
			case '3':
				res[i] = Commands.BTN_3;
				break;
			case '4':
				res[i] = Commands.BTN_4;
				break;
			case '5':
				res[i] = Commands.BTN_5;
				break;
			case '6':
				res[i] = Commands.BTN_6;
				break;
			case '7':
				res[i] = Commands.BTN_7;
				break;
			case '8':
				res[i] = Commands.BTN_8;
				break;
			case '9':
				res[i] = Commands.BTN_9;
				break;
			}
		}
		}catch(NumberFormatException nfe){
			res = null;
		}
		return res;
	}
	
	/**
	 * Check if the recognized phrase is a user defined complex action
	 * @param listMatched - list including results from voice recognition
	 * @return Integer[][] - table with Integer values 
	 * each entry holds the key codes of a single step,
	 * sent to the server in that order. Returns null if the result is not action.
	 */
	public static Integer[][] checkActions(Set<String> complexActions, ArrayList<String> listMatched, SharedPreferences sharedPrefs)
	{
		// Only the top recognition result is compared with the action names.
		String one = listMatched.get(0);
		Integer[][] response = null;
		if(complexActions.contains(one))
		{
			//phrase is a user defined action. Let's build the key code table
			ArrayList<Integer[]> actions = new ArrayList<>();
			String actionTmp = sharedPrefs.getString(one+NewAction.SUFFIX, "");
			// split treats SEP as a regular expression. Every step not starting with CH_SEP must
			// be an integer id, or parseInt throws.
			String[] actionsSplit = actionTmp.split(NewAction.SEP);
			//all actions split
			for(String str : actionsSplit){
				//check if it is a number or a predefined action
				if(str.startsWith(NewAction.CH_SEP))
				{//numeric
					// Skips the first three characters, which must be the whole CH_SEP prefix. A
					// null from parseNumber becomes a null row.
					actions.add(parseNumber(str.substring(3)));
				}
				else
				{//predefined action
					int ctrlId = Integer.parseInt(str);
					Integer[] action = new Integer[1];
					// These ids differ from those of mapOptionToAction: here 0 gives 96, there 13
					// does. Ids with no case, such as 23, leave action[0] null, and 25 gives -1.
					switch(ctrlId)
					{
					case 0:
						action[0] = Commands.BTN_UP;
						break;
					case 1:
						action[0] = Commands.BTN_DOWN;
						break;
					case 2:
						action[0] = Commands.BTN_LEFT;
						break;
					case 3:
						action[0] = Commands.BTN_RIGHT;
						break;
					case 4:
						action[0] = Commands.BTN_EXIT;
						break;
					case 5:
						action[0] = Commands.BTN_ENTER;
						break;
					case 6:
						action[0] = Commands.BTN_TOOLS;
						break;
					case 7:
						action[0] = Commands.BTN_RETURN;
						break;
					case 8:
						action[0] = Commands.BTN_CHANNEL_LIST;
						break;
					case 9:
						action[0] = Commands.BTN_MENU;
						break;
					case 10:
						action[0] = Commands.BTN_CHANNEL_UP;
						break;
					case 11:
						action[0] = Commands.BTN_CHANNEL_DOWN;
						break;
					case 12:
						action[0] = Commands.BTN_VOLUME_UP;
						break;
					case 13:
						action[0] = Commands.BTN_VOLUME_DOWN;
						break;
					case 14:
						action[0] = Commands.BTN_MUTE;
						break;
					case 15:
						action[0] = Commands.BTN_INFO;
						break;
					case 16:
						action[0] = Commands.BTN_TELETEXT;
						break;
					case 17:
						action[0] = Commands.BTN_PAUSE;
						break;
					case 18:
						action[0] = Commands.BTN_PLAY;
						break;
					case 19:
						action[0] = Commands.BTN_STOP;
						break;
					case 20:
						action[0] = Commands.BTN_INTERNET;
						break;
					case 21:
						action[0] = Commands.BTN_SOURCE;
						break;
					case 22:
						action[0] = Commands.BTN_POWER_OFF;
						break;
					case 24:
						action[0] = Commands.BTN_S_HDMI1;
						break;
					case 25:
						action[0] = Commands.BTN_TIMEOUT_PAUSE;
						break;
					}
					actions.add(action);
				}
			}
			// One row per stored step, in stored order.
			response = actions.toArray(new Integer[actions.size()][]);
		}
		return response;
	}
	
	/**
	 * Check if one of phrases should be matched with the main action 
	 * before result will be mapped to resource
	 * @param listMatched
	 * @return int
	 * 			1004 - phrase starts with a write command
	 * 			1000 - review command
	 *			1001 - favourite channels command
	 *			1002 - stop command
	 *			1005 - to quiet command
	 *			1006 - to loud command
	 *			-2 - not a special instruction
	 * 
	 * Note for 1004 listMatched will change with one more element (the matched command)
	 * User will have to provide responsibility when that situation occurs
	 */
	public static int checkSpecialInstruction(ArrayList<String> listMatched, 
												Commands commands, 
												SharedPreferences prefs)
	{
		int result = Commands.NOT_FOUND;
		if(listMatched!=null)
		{
			// An empty list throws here. Write commands are tested first and by prefix, the rest
			// by exact match, so a phrase beginning with a write command always returns 1004 and
			// gets that command appended.
			String mainAction = listMatched.get(0);
			for(String cmd : commands.write)
			{
				if(mainAction.startsWith(cmd))
				{
					listMatched.add(cmd);
					return Commands.WRITE;
				}
			}
			for(String cmd : commands.review)
			{
				if(cmd.equals(mainAction))
				{
					return Commands.SHOW_ALL;
				}
			}
			for(String cmd : commands.favouriteChannels)
			{
				if(cmd.equals(mainAction))
				{
					return Commands.SHOW_ONLY_FAV;
				}
			}
			for(String cmd : commands.stop)
			{
				if(cmd.equals(mainAction))
				{
					return Commands.STOP;
				}
			}
			for(String cmd : commands.toQuietList)
			{
				if(cmd.equals(mainAction))
				{
					return Commands.TO_QUIET;
				}
			}
			for(String cmd : commands.toLoudList)
			{
				if(cmd.equals(mainAction))
				{
					return Commands.TO_LOUD;
				}
			}
			// Falls back to a mapping stored as an Integer preference. Any value outside the
			// listed codes keeps -2.
			Map<String, ?> keys = prefs.getAll();
			Object cmd = keys.get(mainAction);
			if(cmd instanceof Integer)
			{
				switch((Integer) cmd)
				{
				case Commands.SHOW_ALL:
					result = Commands.SHOW_ALL;
					break;
				case Commands.SHOW_ONLY_FAV:
					result = Commands.SHOW_ONLY_FAV;
					break;
				case Commands.STOP:
					result = Commands.STOP;
					break;
				case Commands.WRITE:
					result = Commands.WRITE;
					break;
				case Commands.TO_QUIET:
					result = Commands.TO_QUIET;
					break;
				case Commands.TO_LOUD:
					result = Commands.TO_LOUD;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Parsing ArrayList<String> providing from the UI.
	 * @param listMatched - ArrayList including results from voice recognition
	 * @return Integer[] - table with Integer values - each value 
	 * represents a single key code
	 */
	public static Integer[] mapResult(ArrayList<String> listMatched, 
										Commands commands, 
										SharedPreferences prefs) {
		if(listMatched!=null)
		{
			Integer[] result;
			Integer tmp;
			String mainAction = listMatched.get(0);
			//check if recognition starts with a prefix which should be stripped
			for (String rem : commands.toRemove)
			{
				if(mainAction.startsWith(rem))
				{
					// Only the prefix is removed: with rem "go", "go 12" becomes "12", giving {4, 5}.
					// Only the first matching prefix is handled, and the stripped text is used for
					// every later lookup.
					mainAction = mainAction.substring(rem.length()).trim();
					result = parseNumber(mainAction);
					if(result != null)
					{
						return result;
					}
					//lets try to find this action in the numeric list
					for(HashMap<String, Integer> map : commands.numeric)
					{
						tmp = map.get(mainAction);
						if(tmp!=null)
						{
							return new Integer[]{tmp};
						}
					}
					break;
				}
			}
			// Lookup order is digits, then the built-in lists, then preferences; the first hit
			// wins.
			result = parseNumber(mainAction);
			if(result != null)
			{
				return result;
			}
			//lets try to find this action in all the lists
			for(HashMap<String, Integer> map : commands.all)
			{
				tmp = map.get(mainAction);
				if(tmp!=null)
				{
					return new Integer[]{tmp};
				}
			}
			//actions stored in preferences
			Map<String, ?> keys = prefs.getAll();
			Object action = keys.get(mainAction);
			if(action != null)
			{
				if(action instanceof Integer)
				{
					return new Integer[]{(Integer)action};
				}
				// Text values lose their final character before parsing, so "250" is parsed as
				// "25", giving {5, 9}.
				String actionStr = action.toString();
				//drop the last character before parsing
				return parseNumber(actionStr.substring(0, actionStr.length()-1));
			}
		}
		return null;
	}

	/**
	 * Map action id from the DB to a name
	 * @param action - id from preferences
	 * @param resources - resources - to get strings values
	 * @return String value of action or idActions
	 */
	public static String mapActionToName(String action, Resources resources) {
		// Maps a key code or special code to its index in R.array.buttons, the reverse of
		// mapOptionToAction: 7 gives 6 and 1001 gives 1. Unlisted ids fall to index 0, and
		// non-numeric input throws.
		int id = Integer.parseInt(action);
		int step = 0;
		switch(id)
		{
		//key codes
		case Commands.BTN_POWER_OFF: 
			step = 23; 
			break;
		case Commands.BTN_VOLUME_UP: 
			step = 6; 
			break;
		case Commands.BTN_VOLUME_DOWN: 
			step = 7; 
			break;
		case Commands.BTN_MUTE: 
			step = 8; 
			break;
		case Commands.BTN_CHANNEL_DOWN: 
			step = 10; 
			break;
		case Commands.BTN_CHANNEL_UP: 
			step = 9; 
			break;
		case Commands.BTN_INFO: 
			step = 11; 
			break;
		case Commands.BTN_TELETEXT: 
			step = 18; 
			break;
		case Commands.BTN_EXIT: 
			step = 17; 
			break;
		case Commands.BTN_STOP: 
			step = 21; 
			break;
		case Commands.BTN_PLAY: 
			step = 20; 
			break;
		case Commands.BTN_PAUSE: 
			step = 19; 
			break;
		case Commands.BTN_RETURN: 
			step = 25; 
			break;
		case Commands.BTN_UP: 
			step = 13; 
			break;
		case Commands.BTN_DOWN: 
			step = 14; 
			break;
		case Commands.BTN_RIGHT: 
			step = 16; 
			break;
		case Commands.BTN_LEFT: 
			step = 15; 
			break;
		case Commands.BTN_ENTER: 
			step = 12; 
			break;
		case Commands.BTN_CHANNEL_LIST: 
			step = 26; 
			break;
		case Commands.BTN_INTERNET: 
			step = 22; 
			break;
		case Commands.BTN_S_HDMI1: 
			step = 27; 
			break;
			//special instructions
		case Commands.SHOW_ALL: 
			step = 2; 
			break;
		case Commands.SHOW_ONLY_FAV: 
			step = 1; 
			break;
		case Commands.STOP: 
			step = 24; 
			break;
		case Commands.WRITE: 
			step = 3; 
			break;
		case Commands.TO_QUIET: 
			step = 4; 
			break;
		case Commands.TO_LOUD: 
			step = 5; 
			break;
		}
		String[] buttons = resources.getStringArray(R.array.buttons);
		return buttons[step];
	}

	/**
	 * Map action id provided from user defined action option to action code.
	 * @param action - id from UI
	 * @return Integer value represents action, -1 if not matched
	 */
	public static int mapOptionToAction(String action) {
		int id = Integer.parseInt(action);
		// Stays -1 for ids without a case, including 0.
		int step = -1;
		switch(id)
		{
		case 1:
			step = Commands.SHOW_ONLY_FAV;
			break;
		case 2:
			step = Commands.SHOW_ALL;
			break;
		case 3:
			step = Commands.WRITE;
			break;
		case 4:
			step = Commands.TO_QUIET;
			break;
		case 5:
			step = Commands.TO_LOUD;
			break;
		case 6:
			step = Commands.BTN_VOLUME_UP;
			break;
		case 7:
			step = Commands.BTN_VOLUME_DOWN;
			break;
		case 8:
			step = Commands.BTN_MUTE;
			break;
		case 9:
			step = Commands.BTN_CHANNEL_UP;
			break;
		case 10:
			step = Commands.BTN_CHANNEL_DOWN;
			break;
		case 11:
			step = Commands.BTN_INFO;
			break;
		case 12:
			step = Commands.BTN_ENTER;
			break;
		case 13:
			step = Commands.BTN_UP;
			break;
		case 14:
			step = Commands.BTN_DOWN;
			break;
		case 15:
			step = Commands.BTN_LEFT;
			break;
		case 16:
			step = Commands.BTN_RIGHT;
			break;
		case 17:
			step = Commands.BTN_EXIT;
			break;
		case 18:
			step = Commands.BTN_TELETEXT;
			break;
		case 19:
			step = Commands.BTN_PAUSE;
			break;
		case 20:
			step = Commands.BTN_PLAY;
			break;
		case 21:
			step = Commands.BTN_STOP;
			break;
		case 22:
			step = Commands.BTN_INTERNET;
			break;
		case 23:
			step = Commands.BTN_POWER_OFF;
			break;
		case 24:
			step = Commands.STOP;
			break;
		case 25:
			step = Commands.BTN_RETURN;
			break;
		case 26:
			step = Commands.BTN_CHANNEL_LIST;
			break;
		case 27:
			step = Commands.BTN_S_HDMI1;
			break;
		}
		return step;
	}

	/**
	 * Get name of provided command id
	 * @param id - index of the command
	 * @param resources - resources holding the names
	 * @return matched name of the action. Returns default "Action" value if id is not a number
	 */
	public static String mapIntToName(String id, Resources resources) {
		int step;
		String defaultStr = "Action";
		try
		{
			step = Integer.parseInt(id);
		}catch(NumberFormatException nfe)
		{
			return defaultStr;
		}
		// Only non-numeric input is caught; a number outside buttons2 throws.
		String[] strList = resources.getStringArray(R.array.buttons2);
		return strList[step];
	}
}
