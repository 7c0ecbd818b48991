/*
 * Lets the user build a named voice action: a phrase captured through the speech recognizer
 * becomes the command, and a list of steps is assembled from picks in the buttons2 array. Each
 * pick adds a display label to labels (through the adapter) and a stored code to steps at the same
 * index, and the context menu edits or deletes both together. The changed flag records edits so
 * the up button can ask before discarding them. Saving needs a command and at least one step,
 * refuses a name already present in the default shared preferences, then adds the command to the
 * action set and writes the joined step codes under the command plus SUFFIX.
 */
package com.beldano.voiceremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NewAction extends Activity {

    /**
     * Appended to the command to form the preference key holding its steps, so the phrase "lights
     * on" is stored under "lights on_".
     */
    public static String SUFFIX = "_";
    /**
     * Written after every step code, so the stored string also ends with one: steps "3" and
     * "ch-12" become "3;ch-12;".
     */
    public static String SEP = ";";
    /**
     * Prefix marking a step that carries a typed number instead of an array index, as in "ch-12".
     */
    public static String CH_SEP = "ch-";
    /**
     * Preference key of the string set that lists every saved command name.
     */
    public static String PREFS_ACTIONS = "_actions_list";
    /**
     * Recognized phrase; the empty string means no command is set, which the save and up-button
     * checks test with equals("").
     */
    private String Command;
    /**
     * Set by every edit, including removing the command, and read only by the up button to choose
     * between leaving at once and asking first.
     */
    private boolean changed = false;
    /**
     * Stored step codes, kept index-aligned with labels: position i of each list describes the
     * same step.
     */
    private ArrayList<String> steps;
    /**
     * Backing list of arrayAdapter; an ArrayAdapter built on a List writes through to it, so
     * adapter add and insert change labels directly and labels.remove changes what the list shows.
     */
    private ArrayList<String> labels;
    private ArrayAdapter<String> arrayAdapter;
    private ListView	actualActions;
    private Button 		addCommand;
    private Button 		removeCommand;
    private TextView    commandName;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_action);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The same preference store that save writes into and that addVoice reads the language
        // option from.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);	//Get actual preferences

        //Assign xml objets

        removeCommand = findViewById(R.id.delCommand);

        // Starts with no command, so saving is refused until recognition succeeds.
        Command = "";

        addCommand = findViewById(R.id.addVoice);

        commandName = findViewById(R.id.commandLabel);

        actualActions = findViewById(R.id.listView1);

        //Assign list and adapter values
        steps = new ArrayList<String>();

        labels = new ArrayList<String>();
        arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, labels);
        actualActions.setAdapter(arrayAdapter);

        //Steps are edited and deleted through a context menu

        registerForContextMenu(actualActions);

        getActionBar().setTitle(R.string.newAction);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_new_action, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // 1001 is the request code passed by addVoice, so only results from that recognizer launch
        // are handled here.
        if (requestCode == 1001){

            // Results other than OK and the five listed error codes, such as a cancel, leave
            // everything unchanged and show nothing.
            if (resultCode == RESULT_OK)
            {
                Animation buttonsAnim = new AlphaAnimation(0,1);
                buttonsAnim.setDuration(270);
                buttonsAnim.setFillAfter(true);

                ArrayList<String> textMatchList = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // The recognizer lists candidates by confidence, so the first one becomes the
                // command and the rest are dropped.
                if (!textMatchList.isEmpty()) {

                    Command = textMatchList.get(0);
                    commandName.setText(Command);
                    commandName.bringToFront();
                    removeCommand.bringToFront();
                    commandName.startAnimation(buttonsAnim);
                    removeCommand.startAnimation(buttonsAnim);
                    // Fading and disabling the add button stops a second phrase from being
                    // recorded until removeCommand restores it.
                    addCommand.animate().setDuration(270).alpha(0);
                    addCommand.setEnabled(false);
                    changed = true;
                }
            }
            else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR)
            {
                showToastMessage(getResources().getString(R.string.AudioError));
            }
            else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR)
            {
                showToastMessage(getResources().getString(R.string.ClientError));
            }
            else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR)
            {
                showToastMessage(getResources().getString(R.string.NetworkError));
            }
            else if (resultCode == RecognizerIntent.RESULT_NO_MATCH)
            {
                showToastMessage(getResources().getString(R.string.NoMatch));
            }
            else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR)
            {
                showToastMessage(getResources().getString(R.string.ServerError));
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    void showToastMessage(String message) {

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);

    }

    /**
     * Shown only from the up button when something changed; OK leaves through back without saving,
     * while the negative button just closes the dialog and stays.
     */
    private void ask() {

        //Create and show a dialog asking user for not lose information

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Add the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.cancel();
                back();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        builder.setTitle(getResources().getString(R.string.notSave));
        builder.setMessage(getResources().getString(R.string.wouldyoulikesave));

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Calls the superclass onBackPressed directly rather than this class's key handler, then
     * replaces the exit animation with the slide-back pair.
     */
    private void back(){

        super.onBackPressed();
        overridePendingTransition(R.anim.slideback, R.anim.soutback);
    }

    /**
     * Starts the speech recognizer with request code 1001 so onActivityResult can pick up the
     * phrase.
     */
    public void addVoice(View view) {

        MainActivity.vibrate(getApplicationContext(), 10);

        try{

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,getClass().getPackage().getName());
            intent.putExtra(RecognizerIntent.EXTRA_SECURE, true);

            // Only the "english" setting forces en-US; any other value, including the "default"
            // fallback when the key is absent, leaves the recognizer on its own language.
            if ( (prefs.getString("LanguageSet","default").equals("english") )){
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            }

            startActivityForResult(intent, 1001);

        } catch (ActivityNotFoundException a) {

            // If no app handles the recognize intent, this long toast replaces the launch.
            Toast.makeText(this, getResources().getString(R.string.voiceNotPresent), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A normal pick appends its label and its index as a string, so picking index 5 adds the label
     * allowed[5] and the step "5".
     */
    public void addAction(View view){

        MainActivity.vibrate(getApplicationContext(), 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.addCommand);

        builder.setItems(R.array.buttons2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 23){ //For Channels

                    // No step is added here; the number dialog does it, and pos -1 tells it to
                    // append.
                    showCustomDialog( which, -1);

                }
                else{

                    String[] allowed = getResources().getStringArray(R.array.buttons2);

                    arrayAdapter.add(allowed[which]);

                    steps.add(Integer.toString(which));
                    changed = true;
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Asks for a number and turns it into a step labelled with the entry at which plus the number
     * and stored as CH_SEP plus the number; pos -1 appends, any other pos replaces that position
     * in both lists.
     */
    private void showCustomDialog( final int which, final int pos){

        final EditText text = new EditText(this);
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(text);


        builder.setPositiveButton(R.string.addSave, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.cancel();
                String txt = text.getText().toString();
                // Empty input is ignored, so OK with no digits adds nothing and leaves changed as
                // it was.
                if (!txt.isEmpty()){

                    if (pos != -1){

                        String[] allowed = getResources().getStringArray(R.array.buttons2);
                        // Removing then inserting at the same position keeps labels aligned with
                        // steps, whose entry is overwritten in place by set; typing 12 gives the
                        // label allowed[which] + " 12" and the step "ch-12".
                        labels.remove(pos);

                        arrayAdapter.insert(allowed[which] + " " + txt, pos);
                        steps.set(pos,CH_SEP + txt);
                        changed = true;
                    }
                    else {
                        String[] allowed = getResources().getStringArray(R.array.buttons2);
                        arrayAdapter.add(allowed[which] + " " + txt);
                        steps.add(CH_SEP + txt);
                        changed = true;
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });
        builder.setTitle(R.string.channelLabel);
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //For editing actions (context menu)
    public void editAction(final int pos){

        // Reached from the context menu with the tapped list position; the chosen entry replaces
        // that step instead of appending.
        MainActivity.vibrate(getApplicationContext(), 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.addCommand);

        builder.setItems(R.array.buttons2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 23){

                    // The replacement is left to the number dialog, so the old step stays if that
                    // dialog is cancelled or left empty.
                    showCustomDialog(which, pos);

                }else {

                    String[] allowed = getResources().getStringArray(R.array.buttons2);
                    // Same remove-then-insert as in showCustomDialog, while steps is overwritten
                    // with the index string at pos.
                    labels.remove(pos);

                    arrayAdapter.insert(allowed[which], pos);
                    steps.set(pos, Integer.toString(which));
                    changed = true;
                }

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Clears the command and reverses the animation from onActivityResult, bringing the add button
     * back visible and enabled so a new phrase can be recorded.
     */
    public void removeCommand(View view){

        changed = true;
        MainActivity.vibrate(getApplicationContext(), 10);
        final Animation removeButton = new AlphaAnimation(1,0);
        removeButton.setDuration(270);
        removeButton.setFillAfter(true);

        Command = "";

        if (addCommand.getVisibility() == View.INVISIBLE) addCommand.setVisibility(View.VISIBLE);
        addCommand.bringToFront();
        commandName.startAnimation(removeButton);
        removeCommand.startAnimation(removeButton);
        addCommand.animate().setDuration(270).alpha(1);
        addCommand.setEnabled(true);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean selected = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.editStep: {
                //Trigger edit methods

                editAction(info.position);

                break;

            }
            case R.id.deleteStep: {
                //Trigger code for delete position

                labels.remove(info.position);
                // Removing from labels directly bypasses the adapter, so it must be told to
                // redraw; steps is then trimmed at the same index to keep the two lists aligned.
                arrayAdapter.notifyDataSetChanged();
                steps.remove(info.position);
                changed = true;
                break;
            }

            default:
                selected = super.onContextItemSelected(item);
                break;
        }
        return selected;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selected = true;


        switch (item.getItemId()){

            case android.R.id.home:

                // With nothing changed, or with everything cleared back to no command and no
                // steps, the up button leaves at once; otherwise ask confirms the discard.
                if (changed == false) {

                    back();

                } else{

                    if ((arrayAdapter.isEmpty()) && (Command.equals(""))){
                        back();
                    }
                    else ask();

                }

                break;

            case R.id.saveAction:

                // Both a command and at least one step are needed; either one missing shows a
                // toast and the break skips save.
                if (Command.equals("")) {
                    showToastMessage(getResources().getString(R.string.emptyCommand));
                    break;
                }
                if (arrayAdapter.isEmpty()) {
                    showToastMessage(getResources().getString(R.string.emptyList));
                    break;
                }

                save();

                break;

            default:
                selected = super.onOptionsItemSelected(item);

                break;
        }

        return selected;

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //Catch BACK press to leave with the custom transition

        boolean pressed = true;

        // The back key always leaves through back with no discard prompt; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            back();

        } else{

            pressed = super.onKeyDown(keyCode, event);
        }

        return pressed;

    }


    private void save(){

        // A name is rejected if the preferences already hold either the name itself or its step
        // key, so saving "lights" when "lights_" exists shows the exist toast and stays.
        if (prefs.contains(Command + SUFFIX) || prefs.contains(Command)){
            showToastMessage(getResources().getString(R.string.exist) + " " + Command + " " + getResources().getString(R.string.exist2));
        }
        else{

            SharedPreferences.Editor editor = prefs.edit();
            // The stored set is copied into a new HashSet before the command is added, so the
            // instance returned by getStringSet is not changed.
            Set<String> actions = new HashSet<String>();
            actions.addAll(prefs.getStringSet(PREFS_ACTIONS,null));
            actions.add(Command);

            editor.putStringSet(PREFS_ACTIONS,actions);
            StringBuilder sb = new StringBuilder();
            // Joins the codes in list order, which is the order the steps were arranged in.
            for (String step: steps){
                sb.append(step + SEP);
            }

            editor.putString(Command + SUFFIX, sb.toString());

            // commit writes synchronously, so the action is stored before the toast and the exit.
            editor.commit();

            showToastMessage(getResources().getString(R.string.save));
            back();
        }

    }

}
