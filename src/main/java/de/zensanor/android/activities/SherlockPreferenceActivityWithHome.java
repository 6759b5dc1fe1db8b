/*
 * Preference-screen version of the home-button activity: it enables the action bar home button and
 * on a home tap returns to MainActivity with the activities above it cleared. It adds no settings
 * menu.
 */
package de.zensanor.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.youdrive.android.activities.MainActivity;

public class SherlockPreferenceActivityWithHome extends
		SherlockPreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = false;
		switch (item.getItemId()) {
			// Any item other than home falls through to the superclass, and its result is
			// returned.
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
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
