/*
 * Base activity that turns on the action bar home button and sends home taps back to MainActivity,
 * dropping any activities stacked above it. Other menu items go to the superclass. The settings
 * menu is inflated only once an account exists on the device. showSettings opens
 * PreferencesActivity.
 */
package de.zensanor.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.MainActivity;
import de.zensanor.youdrive.android.activities.PreferencesActivity;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;

public class SherlockFragmentActivityWithHome extends
		SherlockFragmentActivity {
    
    @Override
  	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getSupportActionBar().setHomeButtonEnabled(true);;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean retval = false;
        switch (item.getItemId()) {
        // Only the home item is handled here, and it reports true so the superclass does not
        // process it again.
        case android.R.id.home:
             menuHome();
             retval = true;
             break;
        default:
             retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
    
    public void menuHome() {
		Intent i = new Intent(this, MainActivity.class);
		// If MainActivity is already in the task, the activities above it are finished instead of
		// another copy being stacked on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
    }
    
    /*
     * Overwriting onCreateOptionsMenu in order to show the settings button only, if the
     * user has been logged in beforehand.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (AccountManagementUtilities.getFirstAccount(this) != null) {
			getSupportMenuInflater().inflate(R.menu.menu_settings, menu);
		}
		// Returning true shows the menu even when nothing was inflated because no account exists.
		return true;
	}
    
    public void showSettings(MenuItem item) {
    	Intent intent = new Intent(this, PreferencesActivity.class);
		startActivity(intent);
    }
}
