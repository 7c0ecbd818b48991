/*
 * Drives the app's screens under Robolectric with their real layouts, and starts each test from
 * default preferences seeded in setUp. The seed holds one complex action, "movie", which is named
 * in the actions set and has its steps stored as a semicolon string under "movie_". It also holds
 * one single action, "lights", stored as an int key code. Helpers open the action list, follow the
 * Intent an activity started into the next screen, and pick steps from dialogs by their index. For
 * a channel step they also type a number into a second dialog. Tests then read the shown rows or
 * the preferences that the screens wrote.
 */
package com.beldano.voiceremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** Each screen opened as the app opens it, with its real layout and strings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Default shared preferences of the test application: the store that the screens read and
     * write.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Only names in the actions set count as complex actions, and "22;ch-12;" reads back as
        // the steps Power off and Channel 12. commit writes synchronously, so the first screen
        // already sees the seed.
        prefs.edit().putStringSet(NewAction.PREFS_ACTIONS, new HashSet<>(Arrays.asList("movie")))
                .putString("movie_", "22;ch-12;").putInt("lights", Commands.BTN_MUTE).putString("timeoutSec", "5").commit();
    }

    private ListActionsActivity openList() {
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(ListActionsActivity.class).setup().get();
    }

    /** The activity that the given one started last, opened with the Intent it was given. */
    private static <T extends android.app.Activity> ActivityController<T> next(android.app.Activity from, Class<T> type) {
        // Takes the oldest Intent off the shadow's queue of started activities, so each call
        // consumes one. The class check comes first, so a wrong screen fails with a name mismatch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the same Intent, so its extras reach it as they would on a
        // device.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String row(ListView list, int position) {
        @SuppressWarnings("unchecked")
        Map<String, String> item = (Map<String, String>) list.getAdapter().getItem(position);
        // A row reads as its "name" and "purpose" entries joined by a slash, for example
        // "movie/Complex action".
        return item.get("name") + "/" + item.get("purpose");
    }

    /** Adds a step of R.array.buttons2; item 23, the channel, is given its number. */
    private static void addStep(Activity activity, int which, String number) {
        activity.findViewById(R.id.addStep).performClick();
        pick(which, number);
    }

    private static void pick(int which, String number) {
        // Clicks by position in the latest dialog. When a number is given, that click must have
        // opened a second dialog whose view is the EditText for the channel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        if (number != null) {
            AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(typed).getView()).setText(number);
            typed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // AlertDialog delivers a button's listener through its handler, so the main looper
            // must be idled before the typed number takes effect.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Chooses an item of the steps' context menu on the given row. */
    private static void onStep(Activity activity, int itemId, final int position) {
        // Calls the handler directly instead of long-pressing. Only the row position is filled in
        // the menu info; the view is null and the id is 0.
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
    }

    /**
     * From the steps Power off and Channel 12, repeats both, edits the repeats (to Wait and to
     * Channel 7), then adds Power off again and deletes it: each row must stay with its step.
     */
    private static void editRepeatedSteps(Activity activity) {
        // The caller has already added Power off and Channel 12 at rows 0 and 1. These copies land
        // at rows 2 and 3, and the edits below must change only the copies.
        addStep(activity, 22, null);
        addStep(activity, 23, "12");
        onStep(activity, R.id.editStep, 2);
        pick(25, null);
        onStep(activity, R.id.editStep, 3);
        pick(23, "7");
        addStep(activity, 22, null);
        // Row 4 is the Power off just added, and deleting it must leave rows 0 to 3 as they were.
        onStep(activity, R.id.deleteStep, 4);
        ListView steps = activity.findViewById(R.id.listView1);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            labels.append(steps.getAdapter().getItem(i)).append(';');
        }
        // Each adapter item is a step label, so the joined labels show both the order and the
        // content of every row.
        assertEquals("Power off;Channel 12;Wait;Channel 7;", labels.toString());
        // Saving writes the four steps, which the callers then check in preferences.
        shadowOf(activity).clickMenuItem(R.id.saveAction);
    }

    @Test
    public void mainScreenShowsItsButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Source", ((Button) main.findViewById(R.id.src)).getText().toString());
        assertEquals("Speak", ((Button) main.findViewById(R.id.speak)).getText().toString());
    }

    @Test
    public void settingsShowTheNineSettingsAndThePortFollowsTheSeries() {
        // Because the C-series factory is saved before the screen opens, the port setting starts
        // disabled.
        prefs.edit().putString("keyCodeSenderFactory", CSeriesKeyCodeSenderFactory.class.getCanonicalName()).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.findPreference("serverPort").isEnabled());
        assertEquals(9, settings.getPreferenceScreen().getPreferenceCount());
        ListPreference factory = (ListPreference) settings.findPreference("keyCodeSenderFactory");
        assertEquals(2, factory.getEntryValues().length);
        // Calls the change listener directly instead of choosing from the list. Choosing C-series
        // keeps the port disabled, and only the B-series class enables it.
        factory.getOnPreferenceChangeListener().onPreferenceChange(factory, CSeriesKeyCodeSenderFactory.class.getCanonicalName());
        assertFalse(settings.findPreference("serverPort").isEnabled());
        factory.getOnPreferenceChangeListener().onPreferenceChange(factory, BSeriesKeyCodeSenderFactory.class.getCanonicalName());
        assertTrue(settings.findPreference("serverPort").isEnabled());
    }

    @Test
    public void actionsListShowsComplexThenSingleActionsWithoutSettings() {
        ListView list = openList().findViewById(R.id.actionsList);
        // Preferences also hold "movie_", "timeoutSec" and the actions set, yet only the two
        // actions make rows, with the complex one first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("movie/Complex action", row(list, 0));
        assertEquals("lights/Single action", row(list, 1));
    }

    @Test
    public void longPressDeletesAfterConfirmation() {
        ListActionsActivity activity = openList();
        ListView list = activity.findViewById(R.id.actionsList);
        // Consumed, so the tap that ends the long press opens no editor.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled as in pick, so that the confirm button's listener runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the steps key and the name in the actions set are gone, and the list is refilled
        // without the deleted row.
        assertFalse(prefs.contains("movie_"));
        assertFalse(prefs.getStringSet(NewAction.PREFS_ACTIONS, null).contains("movie"));
        assertEquals("lights/Single action", row(list, 0));
    }

    @Test
    public void newActionRecordsACommandAndSavesItsSteps() {
        ListActionsActivity list = openList();
        // The add item starts NewAction, which next takes off the started-activity queue.
        shadowOf(list).clickMenuItem(R.id.addNew);
        NewAction activity = next(list, NewAction.class).get();
        TextView label = activity.findViewById(R.id.commandLabel);
        // A new action starts with no phrase.
        assertEquals("", label.getText().toString());

        activity.findViewById(R.id.addVoice).performClick();
        // addVoice starts an activity for a result. The test answers it as a recognizer would,
        // with one phrase under EXTRA_RESULTS.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, NewAction.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good night"))));
        assertEquals("good night", label.getText().toString());
        // Once a phrase is set, the voice button is disabled.
        assertFalse(activity.findViewById(R.id.addVoice).isEnabled());

        addStep(activity, 22, null);
        addStep(activity, 23, "12");
        // Starting from these two steps, editRepeatedSteps ends with four steps and saves them.
        editRepeatedSteps(activity);

        // Steps are saved under the phrase plus "_", in row order: Power off as 22, Channel 12 as
        // ch-12, Wait as 25 and Channel 7 as ch-7.
        assertEquals("22;ch-12;25;ch-7;", prefs.getString("good night_", null));
        assertTrue(prefs.getStringSet(NewAction.PREFS_ACTIONS, null).contains("good night"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnComplexActionOpensItsStepsForEditing() {
        ListActionsActivity list = openList();
        ListView view = list.findViewById(R.id.actionsList);
        shadowOf(view).performItemClick(0);
        // Row 0 is the complex action "movie", so the tap opens NewActionEdit with its phrase and
        // its decoded steps.
        NewActionEdit activity = next(list, NewActionEdit.class).get();
        assertEquals("movie", ((TextView) activity.findViewById(R.id.commandLabel)).getText().toString());
        ListView steps = activity.findViewById(R.id.listView1);
        assertEquals("Power off", steps.getAdapter().getItem(0));
        assertEquals("Channel 12", steps.getAdapter().getItem(1));

        // The same edits give the same four steps, which now overwrite the stored steps of
        // "movie".
        editRepeatedSteps(activity);
        assertEquals("22;ch-12;25;ch-7;", prefs.getString("movie_", null));
    }

    @Test
    public void singleActionEditStoresTheNewCodeUnderTheSamePhrase() {
        // The controller is kept so the list can be paused and resumed after the edit.
        ActivityController<ListActionsActivity> controller = Robolectric.buildActivity(ListActionsActivity.class).setup();
        ListActionsActivity list = controller.get();
        ListView view = list.findViewById(R.id.actionsList);
        shadowOf(view).performItemClick(1);
        NewActionSingleEdit activity = next(list, NewActionSingleEdit.class).get();
        assertEquals("lights", ((TextView) activity.findViewById(R.id.commandLabel)).getText().toString());
        assertEquals("Mute", ((TextView) activity.findViewById(R.id.actionLabel)).getText().toString());

        activity.findViewById(R.id.changeAction).performClick();
        // Item 11 of the change dialog is Info. Saving stores it as an int under the unchanged
        // phrase.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
        assertEquals("Info", ((TextView) activity.findViewById(R.id.actionLabel)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.saveAction);
        assertTrue(activity.isFinishing());
        assertEquals(Commands.BTN_INFO, prefs.getInt("lights", 0));

        // After a pause and resume, the list must still show two rows, with lights still a single
        // action and not duplicated.
        controller.pause().resume();
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("lights/Single action", row(view, 1));
    }
}
