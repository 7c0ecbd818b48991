/*
 * Lists every voice command kept in the default shared preferences and lets the user open, add or
 * delete them. onCreate and onResume both rebuild the list: prepareCommands fills command with
 * single actions, actionsSet is read from the NewAction.PREFS_ACTIONS string set, and buildData
 * turns both into rows in listData, which backs the SimpleAdapter. A tap opens an edit screen
 * chosen by whether the name is in command, and a long press asks for confirmation before removing
 * the entry from the list and from preferences. The Back key and the Up button share one exit
 * animation.
 */
package com.beldano.voiceremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ListActionsActivity extends Activity {

	/**
	 * Rows keyed "name" and "purpose"; their order matches list positions, so remove(id) indexes
	 * this list directly.
	 */
	private ArrayList<Map<String, String>> listData;
	private SimpleAdapter arrayAdapter;
	/**
	 * Maps a preference key to the text of its value, holding only keys judged to be single
	 * commands.
	 */
	private HashMap<String, String> command;
	private SharedPreferences prefs;
	/**
	 * Names of complex actions; the name alone is stored here and its steps live under name plus
	 * NewAction.SUFFIX.
	 */
	private Set<String> actionsSet;
	// preference keys which are settings, not voice commands
	private final static Set<String> keysToDel = new HashSet<String>(Arrays.asList(
			"favr", "LanguageSet", "timeoutSec", 
			"serverHost", "toLoudKeys", 
			"toQuietKey", "serverPort", "keyCodeSenderFactory",
			"pauseSec"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_actions);
		// Show the Up button in the action bar.
		getActionBar().setTitle(getResources().getString(R.string.actionsAct));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prepareCommands();
		//Make sure the set of user created actions exists
		if(!prefs.contains(NewAction.PREFS_ACTIONS))
		{
			Editor edit = prefs.edit();
			Set<String> emptySet = new HashSet<String>();
			edit.putStringSet(NewAction.PREFS_ACTIONS, emptySet);
			edit.commit();
		}
		// The default null is never returned here because the block above creates the set if it is
		// missing.
		actionsSet = prefs.getStringSet(NewAction.PREFS_ACTIONS, null);
		ListView list = findViewById(R.id.actionsList);
		String[] from = { "name", "purpose" };
		listData = new ArrayList<Map<String, String>>();
		arrayAdapter = new SimpleAdapter(getApplicationContext(), listData,
				android.R.layout.simple_list_item_2, from, new int[] {
						android.R.id.text1, android.R.id.text2 });
		buildData();
		list.setAdapter(arrayAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String cmdName = listData.get(position).get("name");
				if(command.containsKey(cmdName))
				{//single
					showDetails(cmdName, prefs.getString(cmdName+NewAction.SUFFIX, ""), command.get(cmdName));
				}
				else //complex action
				{
					showDetails(cmdName, prefs.getString(cmdName+NewAction.SUFFIX, ""), null);
				}
			}
		});
		list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainActivity.vibrate(getApplicationContext(), 15);
				showDialogDelete(position);
				return true;
			}
		});
	}

	private void prepareCommands() {
		if(command==null)
		{
			command = new HashMap<String, String>();
		}
		else
		{
			command.clear();
		}
		Map<String, ?> keys = prefs.getAll();
		for(Map.Entry<String, ?> entry : keys.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue().toString();
			// Keys with an underscore and the setting keys in keysToDel are skipped, so
			// "serverHost" is dropped while any other key without an underscore becomes a single
			// command.
			if((key.contains("_")==false) && (keysToDel.contains(key) == false))
			{//it's a single command, not a setting
				command.put(key, value);
			}
		}
	}

	private void buildData() {
		//complex actions
		String pur = getResources().getString(R.string.set); 
		// Complex actions come first, then single ones; order within each group follows set and
		// map iteration, not names.
		for (String str : actionsSet) {
			listData.add(putData(str, pur));
		}
		//single actions
		pur = getResources().getString(R.string.sinAc); 
		for (String str : command.keySet()) {
			listData.add(putData(str, pur));
		}
	}

	private HashMap<String, String> putData(String name, String purpose) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("name", name);
		item.put("purpose", purpose);
		return item;
	}

	private void remove(int id)
	{
		Map<String, String> cmd = listData.remove(id);
		arrayAdapter.notifyDataSetChanged();
		String name = cmd.get("name"); 
		// Copied before changing because the set returned by getStringSet must not be modified,
		// and storing a new instance makes the change persist.
		actionsSet = new HashSet<String>(actionsSet);
		actionsSet.remove(name);
		Editor editor = prefs.edit();
		// A single action is stored under its plain name and a complex one under name plus SUFFIX;
		// removing a single name from actionsSet has no effect.
		if(command.containsKey(name))//single action
		{
			editor.remove(name);
		}
		else // complex action
		{
			editor.remove(name+NewAction.SUFFIX);
		}
		editor.putStringSet(NewAction.PREFS_ACTIONS, actionsSet);
		editor.commit();
	}

	private void showDialogDelete(final int idElement) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				remove(idElement);
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.cancel();
			}
		});
		builder.setTitle(getResources().getString(R.string.confirm));
		builder.setMessage(getResources().getString(R.string.delete));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_list_actions, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate and after returning from an edit screen, so
		// clearing first keeps rows from being duplicated.
		listData.clear();
		prepareCommands();
		actionsSet = prefs.getStringSet(NewAction.PREFS_ACTIONS, null); 
		buildData();
		arrayAdapter.notifyDataSetChanged();
	}
	
	private void showDetails(String cmd, String steps, String action)
	{
		Intent intent;
		// A null name comes only from the add button in the menu and opens an empty NewAction
		// screen.
		if(cmd==null)
		{
			//new action
			intent = new Intent(this, NewAction.class);
		}
		else
		{
			//edit action
			if(action == null)
			{
				// With no single action value the entry is complex, so its stored step string is
				// passed for editing.
				intent = new Intent(this, NewActionEdit.class);
				intent.putExtra("stpsList", steps);
			}
			else
			{//single action
				intent = new Intent(this, NewActionSingleEdit.class);
				intent.putExtra("oneStep", action);
			}
			intent.putExtra("cmdName", cmd);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide, R.anim.sout);
	}
	
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The Back key is consumed here so that back() can apply the exit animation instead of
	        // the default one.
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	            	back();
	                return true;
	            default:
	                return super.onKeyDown(keyCode, event);
	        }
	    }

	private void back()
	{
		super.onBackPressed();
		// The transition is overridden right after finishing starts so it replaces the default
		// exit animation.
		overridePendingTransition(R.anim.slide_x_out , R.anim.slide_x_out_back);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		switch(item.getItemId())
		{
		case android.R.id.home://'back' action
			back();
			res = true;
			break;
		case R.id.addNew:
			// All-null arguments select the new-action branch of showDetails.
			showDetails(null, null, null);
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
}
