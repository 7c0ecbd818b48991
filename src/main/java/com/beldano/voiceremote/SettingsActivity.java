/*
 * Shows the general preferences screen and keeps the server port setting enabled only while the
 * B-series sender factory is selected. The port state is set once from the stored value when the
 * screen opens, then updated by the change listener whenever a factory is chosen.
 */
package com.beldano.voiceremote;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity {
    private ListPreference senderFactoryPref;
    private Preference portPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        portPref = findPreference("serverPort");
        senderFactoryPref = (ListPreference) findPreference("keyCodeSenderFactory");
        senderFactoryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                setPortEnabledState(value);
                // Returning true lets the preference save the newly chosen value.
                return true;
            }
        });
        // The constant is compared first, so a null stored value just leaves the port disabled.
        portPref.setEnabled(BSeriesKeyCodeSenderFactory.class.getCanonicalName().equals(senderFactoryPref.getValue()));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getListView().setBackgroundResource(R.drawable.bacg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button behaves like the back button.
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setPortEnabledState(Object value) {
        // The chosen value must be a fully qualified class name to match.
        boolean enabled = value.equals(BSeriesKeyCodeSenderFactory.class.getCanonicalName());
        portPref.setEnabled(enabled);
        if (enabled) {
            // The hint is shown only when switching to the B-series factory, not when the screen
            // opens.
            Toast.makeText(this, R.string.b_series_info, Toast.LENGTH_LONG).show();
        }
    }
}
