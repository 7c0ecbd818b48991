package com.beldano.voiceremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Edits a single action: a phrase stored as its own preference key, whose value is an action
 * code. The user picks another item of R.array.buttons, and saving stores its code.
 */
public class NewActionSingleEdit extends Activity {

	private String Command;
	// Index in R.array.buttons of the action picked here, valid once changed is true.
	private int option;
	private boolean changed;
	private TextView actionName;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_action_single_edit);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.edit);

		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		Intent inte=getIntent();
		Command=inte.getStringExtra("cmdName");
		((TextView)findViewById(R.id.commandLabel)).setText(Command);
		actionName=findViewById(R.id.actionLabel);
		actionName.setText(Mapper.mapActionToName(inte.getStringExtra("oneStep"), getResources()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_new_action, menu);
		return true;
	}

	void showToastMessage(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void chooseAction(View view)
	{
		MainActivity.vibrate(getApplicationContext(), 10);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.changeAction);
		builder.setItems(R.array.buttons, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				option=which;
				actionName.setText(getResources().getStringArray(R.array.buttons)[which]);
				changed=true;
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void ask()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// OK leaves without saving; No keeps the user on this screen.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				back();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setTitle(getResources().getString(R.string.notSave));
		builder.setMessage(getResources().getString(R.string.wouldyoulikesave));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void back()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slideback, R.anim.soutback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				if(!changed) back();
				else ask();
				return true;
			case R.id.saveAction:
				if(changed)
				{
					// The phrase stays the key; its value becomes the picked action's code.
					prefs.edit().putInt(Command, Mapper.mapOptionToAction(Integer.toString(option))).commit();
					showToastMessage(getResources().getString(R.string.save));
					back();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key leaves without the prompt that Up shows, as in NewActionEdit.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
