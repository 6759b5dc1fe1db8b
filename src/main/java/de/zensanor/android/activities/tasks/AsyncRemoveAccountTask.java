/*
 * Background removal of the named account and all its local data: contacts, the contact group, the
 * calendar, the account itself, the sync flags and progress values in two preference files, and
 * finally the database. doInBackground returns null on success or the AccountsException message.
 * onPostExecute, on the UI thread, shows that result as a toast and on success returns to
 * MainActivity with the activities above it cleared.
 */
package de.zensanor.android.activities.tasks;

import android.accounts.Account;
import android.accounts.AccountsException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import de.zensanor.android.utils.AsyncTaskEx;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.MainActivity;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.DbUtilities;
import de.zensanor.youdrive.android.utilities.calendar.CalendarManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactGroupManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;

public class AsyncRemoveAccountTask extends AsyncTaskEx<String, Void, String> {
	
	protected Context context;


	public AsyncRemoveAccountTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// params[0] must be the account name. Reading it sits outside the try, so an empty array
		// throws.
		String accountName = params[0];
		String retval = null;
		
		try {
			ContentResolver mContentResolver = context.getContentResolver();
			// The account is looked up before removal because the contact and group managers need
			// the Account object to find its data.
			Account account = AccountManagementUtilities.getAccount(context, accountName);
			
			ContactManager contacts = new ContactManager(context, mContentResolver, account);
			contacts.deleteAllContacts();
			
			ContactGroupManager group = new ContactGroupManager(mContentResolver,account);
			group.deleteContactGroup();
			
			
			CalendarManager cman = new CalendarManager(context);
			cman.deleteCalendar();
			  
			
			// The account is removed only after its contacts, group and calendar are deleted. An
			// AccountsException here skips the preference resets and the database drop.
			AccountManagementUtilities.removeAccount(context, accountName);
			
			//Setze den Sync Wert zurück
			SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("ContactSynced", false);
			edit.putBoolean("VehiclesSynced", false);
			edit.putBoolean("AppointmentsSynced", false);
			edit.putBoolean("BenefitsSynced", false);
			
			// Sync flags live in the "You-Drive.de" file, while percentages live in the file named
			// by the pref_progress resource, so both need resetting.
			SharedPreferences prefs2 = context.getSharedPreferences(context.getString(R.string.pref_progress), Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs2.edit();
			editor.putFloat("contactSyncPercentage", 0f);
			editor.putFloat("vehicleSyncPercentage", 0f);
			editor.apply();
			
			// The flag edits are written only on apply, which commits to memory at once and to
			// disk asynchronously.
			edit.apply();

			// Only AccountsException is caught, so any other failure in these steps escapes
			// doInBackground instead of becoming a message.
			DbUtilities.dropDatabase(context);
			
		} catch (AccountsException accountException) {
			retval = accountException.getLocalizedMessage();
		}
		
		return retval;
		
	}
	
	@Override
	protected void onPostExecute(String errorMessage) {
		super.onPostExecute(errorMessage);
		Toast notification;
		
		// A null message means every removal step finished.
		if (errorMessage==null) {
			notification = ToastFactory.makeCenterToast(context, this.context.getString(R.string.account_removed));
			notification.show();
			
			// Start MainActivity, clearing the activities on top of it
			Intent i = new Intent(context, MainActivity.class);
			
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else {
			notification = ToastFactory.makeCenterToast(context, errorMessage);
			notification.show();
		}
		notification.show();
    
	}


}
