/*
 * Edits one stored voice command: a spoken phrase plus an ordered list of step codes. onCreate
 * reads the phrase and a SEP-joined step string from intent extras, splits the string into steps
 * and builds a display label for each one. Steps and labels are parallel lists; the add, edit and
 * delete handlers keep them aligned by index. Speech recognition replaces the phrase,
 * removeCommand clears it, and the changed flag decides whether leaving through the home button
 * asks first. saveEdit writes the steps back to shared preferences under Command+SUFFIX and, on a
 * rename, updates the PREFS_ACTIONS set and drops the old key.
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NewActionEdit extends Activity {
	
	/**
	 * Current phrase; set to "" by removeCommand, and the save handler refuses to save while it is
	 * empty.
	 */
	private String Command;
	/**
	 * Phrase at load time; saveEdit compares it with Command to tell a rename from an overwrite of
	 * the same entry.
	 */
	private String oldCommand=null;
	private ListView actualActions;
	/**
	 * Stored codes, one per list row at the same index as labels: either a buttons2 index as a
	 * decimal string or CH_SEP followed by typed digits.
	 */
	private ArrayList<String> steps;
	private TextView commandName;
	/**
	 * Backing list of arrayAdapter, so arrayAdapter.add and insert grow it. Removing from it
	 * directly bypasses the adapter, so the view only updates after an insert or
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> labels;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Set by every edit to the phrase or the list; read by the home and save menu handlers.
	 */
	private boolean changed;
	private SharedPreferences prefs;
	private Button removeCommand,addCommand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_action);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		removeCommand=findViewById(R.id.delCommand);
		addCommand=findViewById(R.id.addVoice);
		commandName=findViewById(R.id.commandLabel);
		actualActions=findViewById(R.id.listView1);
		
		steps=new ArrayList<String>();
		labels=new ArrayList<String>();
		// The adapter wraps labels itself rather than a copy, which is what lets the handlers edit
		// labels and steps side by side.
		arrayAdapter=new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, labels);
		actualActions.setAdapter(arrayAdapter);
		
		registerForContextMenu(actualActions);
		
		Intent inte=getIntent();
		String cmd=inte.getStringExtra("cmdName");//load data
		String stepList=inte.getStringExtra("stpsList");//load data
		
		getActionBar().setTitle(R.string.edit);
		addCommand.setVisibility(View.INVISIBLE);
		removeCommand.setVisibility(View.VISIBLE);
		
		Command=cmd;
		oldCommand=Command;//store old cmd
		commandName.setText(cmd);
		commandName.setVisibility(View.VISIBLE);
		
		// String.split treats SEP as a regex and drops trailing empty strings, so the trailing SEP
		// that saveEdit writes after the last step produces no empty step.
		steps.addAll(Arrays.asList(stepList.split(NewAction.SEP)));//add steps to list
		for(String s: steps)
		{
			// Channel entries are labelled with the name for code "23" followed by the text from
			// the fourth character on; every other entry is labelled by mapping its code.
			if(s.startsWith(NewAction.CH_SEP))
				arrayAdapter.add(Mapper.mapIntToName("23", getResources())+" "+s.substring(3));
			else
				arrayAdapter.add(Mapper.mapIntToName(s, getResources()));
		}
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.activity_new_action, menu);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// 1001 is the request code addVoice passes, so only recognizer results are handled here.
		if(requestCode == 1001)
	    {
	        if (resultCode == RESULT_OK) 
	        {
	        	Animation alphaAnim=new AlphaAnimation(0.0f, 1.0f);
	        	alphaAnim.setDuration(270);
	        	alphaAnim.setFillAfter(true);
	        	
	            ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	            if (!textMatchList.isEmpty()) 
	            {
	            	// Only the first recognition match becomes the new phrase.
	            	Command=textMatchList.get(0);
	                commandName.setText(Command);
	                commandName.bringToFront();
	                removeCommand.bringToFront();
	                
	                commandName.startAnimation(alphaAnim);
	                removeCommand.startAnimation(alphaAnim);
	                // The add button is faded out and disabled so a new phrase can only be
	                // recorded again after removeCommand.
	                addCommand.animate().setDuration(270).alpha(0);
	                
	                addCommand.setEnabled(false);
	                changed=true;
	            }
	            
	        }
	        else if(resultCode==RecognizerIntent.RESULT_AUDIO_ERROR)
	        	showToastMessage(getResources().getString(R.string.AudioError));
	        else if(resultCode==RecognizerIntent.RESULT_CLIENT_ERROR)
	        	showToastMessage(getResources().getString(R.string.ClientError));
	        else if(resultCode==RecognizerIntent.RESULT_NETWORK_ERROR)
	        	showToastMessage(getResources().getString(R.string.NetworkError));
	        else if(resultCode==RecognizerIntent.RESULT_NO_MATCH)
	        	showToastMessage(getResources().getString(R.string.NoMatch));
	        else if(resultCode==RecognizerIntent.RESULT_SERVER_ERROR)
	        	showToastMessage(getResources().getString(R.string.ServerError));
	    }
	    // Called for every request code, including ones not handled above.
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	void showToastMessage(String message) 
	{
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();  
    }
	
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
	                                    ContextMenu.ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, v, menuInfo);
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.context_menu, menu);
	    }
	
	/**
	 * Confirms leaving with unsaved edits: the positive button leaves through back() without
	 * saving, and the negative button only closes the dialog and stays.
	 */
	private void ask()
	{
		 	AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                 back();
			           }
			       })
			       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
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
		// Calls the superclass back handling directly, so the onKeyDown override below is not
		// re-entered; the transition is overridden right after the activity finishes.
		super.onBackPressed();
		overridePendingTransition(R.anim.slideback, R.anim.soutback);
	}
	

	public void addVoice(View view)
	{
		MainActivity.vibrate(getApplicationContext(), 10);
		
		try
		{
	    	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    	intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,getClass().getPackage().getName());
	    	intent.putExtra(RecognizerIntent.EXTRA_SECURE, true);
	    	// A language is forced only when the LanguageSet preference is "english"; otherwise
	    	// the recognizer uses its own default.
	    	if(prefs.getString("LanguageSet", "default").equals("english"))
	    		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
	    	startActivityForResult(intent, 1001);
		}
		catch(ActivityNotFoundException e)
		{
			// Thrown when no speech recognizer is installed.
			Toast.makeText(this, getResources().getString(R.string.voiceNotPresent), Toast.LENGTH_LONG).show();	
		}
	}
	
	public void addAction(View view)
	{
		MainActivity.vibrate(getApplicationContext(), 10);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(R.string.addCommand);
		   builder.setItems(R.array.buttons2, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                   // Index 23 is the channel entry, which needs a typed number, so it goes
		                   // through showCustomDialog with pos -1 meaning append.
		                   if(which==23)
		                   {
		                	   showCustomDialog(which,-1);
		                   }
		                   else
		                   {
		                	   String[] names=getResources().getStringArray(R.array.buttons2);
		                       arrayAdapter.add(names[which]);
		                       // The code is the chosen index as text, e.g. picking index 5 adds
		                       // label names[5] and step "5", keeping both lists the same length.
		                       steps.add(Integer.toString(which));
		                       changed=true;
		                   }
		               }
		    });
		   AlertDialog dialog = builder.create();
		   dialog.show();
	}
	
	/**
	 * pos -1 appends a new channel step; any other pos replaces the row at that index. Both
	 * callers pass which as 23.
	 */
	private void showCustomDialog(final int which, final int pos)
	{
		final EditText text=new EditText(this);
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		text.setLayoutParams(lp);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(text);
	    builder.setPositiveButton(R.string.addSave, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	                String txt=text.getText().toString();
	                // An empty entry leaves both lists and the changed flag untouched.
	                if(!txt.isEmpty())
	                {
	                	if(pos!=-1) 
	                	{
	                		String[] names=getResources().getStringArray(R.array.buttons2);
	                		// Removing from labels and then inserting through the adapter replaces
	                		// the row in place, and the insert makes the adapter redraw.
	                		labels.remove(pos);
	                		arrayAdapter.insert(names[which]+" "+txt, pos);
	                		// The step is stored as CH_SEP plus the typed digits, the same form
	                		// onCreate recognises when labelling.
	                		steps.set(pos, NewAction.CH_SEP+txt);
	                		changed=true;
	                	}
	                	else
	                	{
	                		String[] names=getResources().getStringArray(R.array.buttons2);
	                		arrayAdapter.add(names[which]+" "+txt);
	                		steps.add(NewAction.CH_SEP+txt);
	                		changed=true;
	                	}
	                }
	           }
	       })
	       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });
	    builder.setTitle(R.string.channelLabel);
	    AlertDialog dialog = builder.create();
	    dialog.show();
    }
	
	/**
	 * pos is the row chosen from the context menu; the picked entry replaces that row instead of
	 * being appended.
	 */
	public void editAction(int pos)
	{
		MainActivity.vibrate(getApplicationContext(), 10);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(R.string.addCommand);
		   builder.setItems(R.array.buttons2, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                   if(which==23)
		                   {
		                	   showCustomDialog(which,pos);
		                   }
		                   else
		                   {
		                	   String[] names=getResources().getStringArray(R.array.buttons2);
		                      
		                	   // Replaces the entry at pos in the labels and the codes together,
		                	   // keeping them aligned.
		                	   labels.remove(pos);
		                	   arrayAdapter.insert(names[which], pos);
		                	   steps.set(pos,Integer.toString(which));
		                	   changed=true;
		                   }
		               }
		    });
		   AlertDialog dialog = builder.create();
		   dialog.show();
	}
	
	/**
	 * Clears the phrase and brings back the add button, so the save handler rejects saving until a
	 * new phrase is recorded.
	 */
	public void removeCommand(View view)
	{
		changed=true;
		MainActivity.vibrate(getApplicationContext(), 10);
		
		Animation alphaAnim=new AlphaAnimation(1.0f, 0.0f);
    	alphaAnim.setDuration(270);
    	alphaAnim.setFillAfter(true);
    	
		Command="";
		if(addCommand.getVisibility()==View.INVISIBLE)
			addCommand.setVisibility(View.VISIBLE);//show
		
		addCommand.bringToFront();
 
		commandName.startAnimation(alphaAnim);
        removeCommand.startAnimation(alphaAnim);
        addCommand.animate().setDuration(270).alpha(1);
        
		addCommand.setEnabled(true);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) 
	    {
	        case R.id.editStep:				
	        	editAction(info.position);
	            return true;
	        case R.id.deleteStep:
	        	// Labels is changed behind the adapter's back, so notifyDataSetChanged is needed;
	        	// steps is trimmed at the same index to stay aligned.
	        	labels.remove(info.position);
	        	arrayAdapter.notifyDataSetChanged();
	        	steps.remove(info.position);
	        	changed=true;
	            return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
        {
			// Leaves at once when nothing changed or when both the phrase and the list are empty;
			// otherwise asks before discarding.
			case android.R.id.home:
				if(!changed) back();
				else if(arrayAdapter.isEmpty() && Command.equals(""))//if is empty, back without asking
					back();
				else
					ask();
                return true;
            case R.id.saveAction:  
            	// Checks run in order: empty phrase, then empty list, then save only if something
            	// changed, so saving an unchanged command does nothing.
            	if(Command.equals(""))
					showToastMessage(getResources().getString(R.string.emptyCommand));
				else if(arrayAdapter.isEmpty())
					showToastMessage(getResources().getString(R.string.emptyList));
				else if(changed)
				{
					saveEdit();//save steps to preferences
				}
				return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The hardware back key always leaves without the confirmation that the home button may
		// show.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        back();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void saveEdit()
	{
		SharedPreferences.Editor editor=prefs.edit();
		StringBuilder sb=new StringBuilder();
		
		// An existing entry is detected under either the suffixed key or the bare phrase. Saving
		// proceeds only if that entry is the command being edited; a different existing phrase
		// aborts with a message.
		if(prefs.contains(Command+NewAction.SUFFIX) || prefs.contains(Command))//if exists
		{
			if(Command.equals(oldCommand))//and is the same command as when it was loaded
			{
				
			}	
			else
			{
				showToastMessage(getResources().getString(R.string.exist)+" "+Command+" "+getResources().getString(R.string.exist2));//do not save silently
				return;
			}
		}
		
		if(!Command.equals(oldCommand))//if changed
		{
			// The stored set is copied into a new HashSet before the old phrase is removed and the
			// new one added, so the set returned by prefs is not modified in place.
			Set<String> commands=new HashSet<String>();
			commands.addAll(prefs.getStringSet(NewAction.PREFS_ACTIONS, null));//first get set from prefs
			commands.remove(oldCommand);
			commands.add(Command);
			editor.putStringSet(NewAction.PREFS_ACTIONS, commands);
			
			// Drops the old phrase's step list; the new one is written below under the new key.
			editor.remove(oldCommand+NewAction.SUFFIX);
		}
		
		for(String s: steps)
		{
			// Every step, including the last, is followed by SEP, e.g. steps "5" and "12" become
			// "5"+SEP+"12"+SEP.
			sb.append(s+NewAction.SEP);
		}
		editor.putString(Command+NewAction.SUFFIX, sb.toString());
		// commit writes synchronously, so the data is stored before the activity closes in back().
		editor.commit();
		showToastMessage(getResources().getString(R.string.save));
		back();
	}


}
