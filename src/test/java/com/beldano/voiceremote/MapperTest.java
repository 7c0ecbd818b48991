package com.beldano.voiceremote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The rules that turn phrases and stored actions into key codes, with the app's own resources. */
@RunWith(RobolectricTestRunner.class)
public class MapperTest {

    private Resources res;
    private SharedPreferences prefs;
    private Commands commands;

    @Before
    public void setUp() {
        res = RuntimeEnvironment.getApplication().getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        commands = new Commands(RuntimeEnvironment.getApplication());
        commands.loadResources();
    }

    private static ArrayList<String> said(String... phrases) {
        return new ArrayList<>(Arrays.asList(phrases));
    }

    @Test
    public void everySingleActionOptionMapsToACodeThatNamesItBack() {
        String[] buttons = res.getStringArray(R.array.buttons);
        assertEquals(28, buttons.length);
        assertEquals(-1, Mapper.mapOptionToAction("0"));
        for (int i = 1; i < buttons.length; i++) {
            assertEquals(buttons[i], Mapper.mapActionToName(Integer.toString(Mapper.mapOptionToAction(Integer.toString(i))), res));
        }
    }

    @Test
    public void everyComplexActionStepSendsTheKeyItNames() {
        String[] steps = res.getStringArray(R.array.buttons2);
        assertEquals(26, steps.length);
        List<String> singleNames = Arrays.asList(res.getStringArray(R.array.buttons));
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < steps.length; i++) {
            stored.append(i == 23 ? "ch-305" : Integer.toString(i)).append(NewAction.SEP);
        }
        prefs.edit().putString("all_", stored.toString()).commit();
        Integer[][] codes = Mapper.checkActions(new HashSet<>(Arrays.asList("all")), said("all"), prefs);
        assertEquals(steps.length, codes.length);
        for (int i = 0; i < steps.length; i++) {
            if (singleNames.contains(steps[i])) {
                assertEquals(steps[i], Mapper.mapActionToName(codes[i][0].toString(), res));
            }
        }
        assertArrayEquals(new Integer[] {6, 17, 9}, codes[23]);
        assertArrayEquals(new Integer[] {Commands.BTN_TIMEOUT_PAUSE}, codes[25]);
        assertNull(Mapper.checkActions(new HashSet<>(Arrays.asList("all")), said("other"), prefs));
    }

    @Test
    public void specialInstructionsComeFromPhrasesAndStoredCodes() {
        ArrayList<String> write = said("type it in");
        assertEquals(Commands.WRITE, Mapper.checkSpecialInstruction(write, commands, prefs));
        assertEquals("type", write.get(write.size() - 1));
        assertEquals(Commands.TO_QUIET, Mapper.checkSpecialInstruction(said("quieter"), commands, prefs));
        prefs.edit().putInt("my channels", Commands.SHOW_ONLY_FAV).putInt("sound off", Commands.BTN_MUTE).commit();
        assertEquals(Commands.SHOW_ONLY_FAV, Mapper.checkSpecialInstruction(said("my channels"), commands, prefs));
        assertEquals(Commands.NOT_FOUND, Mapper.checkSpecialInstruction(said("sound off"), commands, prefs));
    }

    @Test
    public void resultsMapThroughPrefixesNumbersPhrasesAndStoredActions() {
        assertArrayEquals(new Integer[] {Commands.BTN_7}, Mapper.mapResult(said("switch to seven"), commands, prefs));
        assertArrayEquals(new Integer[] {Commands.BTN_2, Commands.BTN_0}, Mapper.mapResult(said("20"), commands, prefs));
        assertArrayEquals(new Integer[] {Commands.BTN_CHANNEL_LIST}, Mapper.mapResult(said("channel list"), commands, prefs));
        prefs.edit().putString("sports", "25;").commit();
        assertArrayEquals(new Integer[] {Commands.BTN_2, Commands.BTN_5}, Mapper.mapResult(said("sports"), commands, prefs));
        assertNull(Mapper.mapResult(said("make coffee"), commands, prefs));
    }

    @Test
    public void noPhraseStandsInTwoListsAndDigitsKeepTheirPlace() {
        Map<String, Integer> seen = new HashMap<>();
        List<List<String>> special = Arrays.asList(commands.write, commands.review, commands.favouriteChannels,
                commands.stop, commands.toLoudList, commands.toQuietList, commands.toRemove);
        for (List<String> list : special) {
            for (String phrase : list) {
                assertNull(phrase, seen.put(phrase, -1));
            }
        }
        for (HashMap<String, Integer> map : commands.all) {
            for (String phrase : map.keySet()) {
                assertNull(phrase, seen.put(phrase, map.get(phrase)));
            }
        }
        for (int digit = 0; digit < 10; digit++) {
            assertEquals(Mapper.parseNumber(Integer.toString(digit))[0], commands.numeric.get(digit).values().iterator().next());
        }
    }
}
