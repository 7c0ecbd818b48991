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
				res[i] = 17;
				break;
			case '1':
				res[i] = 4;
				break;
			case '2':
				res[i] = 5;
				break;
			case '3':
				res[i] = 6;
				break;
			case '4':
				res[i] = 8;
				break;
			case '5':
				res[i] = 9;
				break;
			case '6':
				res[i] = 10;
				break;
			case '7':
				res[i] = 12;
				break;
			case '8':
				res[i] = 13;
				break;
			case '9':
				res[i] = 14;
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
						action[0] = 96;
						break;
					case 1:
						action[0] = 97;
						break;
					case 2:
						action[0] = 101;
						break;
					case 3:
						action[0] = 98;
						break;
					case 4:
						action[0] = 45;
						break;
					case 5:
						action[0] = 104;
						break;
					case 6:
						action[0] = 75;
						break;
					case 7:
						action[0] = 88;
						break;
					case 8:
						action[0] = 107;
						break;
					case 9:
						action[0] = 26;
						break;
					case 10:
						action[0] = 18;
						break;
					case 11:
						action[0] = 16;
						break;
					case 12:
						action[0] = 7;
						break;
					case 13:
						action[0] = 11;
						break;
					case 14:
						action[0] = 15;
						break;
					case 15:
						action[0] = 31;
						break;
					case 16:
						action[0] = 44;
						break;
					case 17:
						action[0] = 74;
						break;
					case 18:
						action[0] = 71;
						break;
					case 19:
						action[0] = 70;
						break;
					case 20:
						action[0] = 147;
						break;
					case 21:
						action[0] = 1;
						break;
					case 22:
						action[0] = 2;
						break;
					case 24:
						action[0] = 233;
						break;
					case 25:
						action[0] = -1;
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
		int result = -2;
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
					return 1004;
				}
			}
			for(String cmd : commands.review)
			{
				if(cmd.equals(mainAction))
				{
					return 1000;
				}
			}
			for(String cmd : commands.favouriteChannels)
			{
				if(cmd.equals(mainAction))
				{
					return 1001;
				}
			}
			for(String cmd : commands.stop)
			{
				if(cmd.equals(mainAction))
				{
					return 1002;
				}
			}
			for(String cmd : commands.toQuietList)
			{
				if(cmd.equals(mainAction))
				{
					return 1005;
				}
			}
			for(String cmd : commands.toLoudList)
			{
				if(cmd.equals(mainAction))
				{
					return 1006;
				}
			}
			// Falls back to a mapping stored as an Integer preference. Any value outside the
			// listed codes keeps -2.
			Map<String, ?> keys = prefs.getAll();
			Object cmd = keys.get(mainAction);
			if(cmd!=null && cmd instanceof Integer)
			{
				Integer action = Integer.parseInt(cmd.toString());
				switch(action)
				{
				case 1000:
					result = 1000;
					break;
				case 1001:
					result = 1001;
					break;
				case 1002:
					result = 1002;
					break;
				case 1004:
					result = 1004;
					break;
				case 1005:
					result = 1005;
					break;
				case 1006:
					result = 1006;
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
				String actionStr = new String(action.toString());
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
		case 2: 
			step = 23; 
			break;
		case 7: 
			step = 6; 
			break;
		case 11: 
			step = 7; 
			break;
		case 15: 
			step = 8; 
			break;
		case 16: 
			step = 10; 
			break;
		case 18: 
			step = 9; 
			break;
		case 31: 
			step = 11; 
			break;
		case 44: 
			step = 18; 
			break;
		case 45: 
			step = 17; 
			break;
		case 70: 
			step = 21; 
			break;
		case 71: 
			step = 20; 
			break;
		case 74: 
			step = 19; 
			break;
		case 88: 
			step = 25; 
			break;
		case 96: 
			step = 13; 
			break;
		case 97: 
			step = 14; 
			break;
		case 98: 
			step = 16; 
			break;
		case 101: 
			step = 15; 
			break;
		case 104: 
			step = 12; 
			break;
		case 107: 
			step = 26; 
			break;
		case 147: 
			step = 22; 
			break;
		case 233: 
			step = 27; 
			break;
			//special instructions
		case 1000: 
			step = 2; 
			break;
		case 1001: 
			step = 1; 
			break;
		case 1002: 
			step = 24; 
			break;
		case 1004: 
			step = 3; 
			break;
		case 1005: 
			step = 4; 
			break;
		case 1006: 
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
			step = 1001;
			break;
		case 2:
			step = 1000;
			break;
		case 3:
			step = 1004;
			break;
		case 4:
			step = 1005;
			break;
		case 5:
			step = 1006;
			break;
		case 6:
			step = 7;
			break;
		case 7:
			step = 11;
			break;
		case 8:
			step = 15;
			break;
		case 9:
			step = 18;
			break;
		case 10:
			step = 16;
			break;
		case 11:
			step = 31;
			break;
		case 12:
			step = 104;
			break;
		case 13:
			step = 96;
			break;
		case 14:
			step = 97;
			break;
		case 15:
			step = 101;
			break;
		case 16:
			step = 98;
			break;
		case 17:
			step = 45;
			break;
		case 18:
			step = 44;
			break;
		case 19:
			step = 74;
			break;
		case 20:
			step = 71;
			break;
		case 21:
			step = 70;
			break;
		case 22:
			step = 147;
			break;
		case 23:
			step = 2;
			break;
		case 24:
			step = 1002;
			break;
		case 25:
			step = 88;
			break;
		case 26:
			step = 107;
			break;
		case 27:
			step = 233;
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
