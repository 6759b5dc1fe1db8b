/*
 * Loads the preference screen from XML and applies the stored settings each time the screen
 * pauses. Sync is turned on or off from "sync", and its polling frequency is set only while sync
 * is on. A contact task starts only when "useContacts" differs from the value remembered in the
 * field, and the field is then updated, so a later pause with no change starts no task.
 */
package de.zensanor.youdrive.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import de.zensanor.android.activities.AbstractAnalyticsPreferenceActivityWithHome;
import de.zensanor.android.activities.exceptions.PollFrequencyException;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.tasks.AsyncCreateContactsTask;
import de.zensanor.youdrive.android.tasks.AsyncRemoveContactsTask;
import de.zensanor.youdrive.android.utilities.SyncUtilities;

/**
 * This class represents the preference menu
 * 
 */
public class PreferencesActivity extends AbstractAnalyticsPreferenceActivityWithHome {

    /**
     * @uml.property  name="TAG"
     */
    public static final String TAG = "PreferenceActivity";
    
    /**
     * Last "useContacts" value acted on; read at creation and compared on each pause.
     */
    private boolean useContacts;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        useContacts = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useContacts", false);
    }
    
    @Override
    public String getAnalyticsTag() {
        return TAG;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SyncUtilities syncUtilities = new SyncUtilities(this);
        syncUtilities.enableSync(prefs.getBoolean("sync", true));
        
        if (prefs.getBoolean("sync", true)) {
            try {
                // The frequency falls back to the default_sync_frequency string resource when
                // unset; a rejected value is logged and the rest of the pause still runs.
                syncUtilities.setFrequency(Long.valueOf(prefs.getString("syncFrequency", getString(R.string.default_sync_frequency))));
            } catch (PollFrequencyException e) {
                Log.e(TAG, e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        
        // Refresh contacts
        if (prefs.getBoolean("useContacts", false) != useContacts) {
            // Start async task
            if (prefs.getBoolean("useContacts", false)) {
                // Setting went from off to on, so contacts are created in the background.
                new AsyncCreateContactsTask(this).execute(new String[0]);
                useContacts = true;
            } else {
                // Setting went from on to off, so contacts are removed in the background.
                new AsyncRemoveContactsTask(this, null).execute(new String[0]);
                useContacts = false;
            }
        }
        
        
        prefs.edit().commit();
    }
}
