/*
 * On a background thread, mirrors every locally stored learner into the device contacts for the
 * first account. It loads the existing raw contacts keyed by remote id and finds or creates the
 * contact group once. Then, for each learner, it either adds a new contact or updates the matching
 * raw contact, placing both in that group.
 */
package de.zensanor.youdrive.android.tasks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.contacts.ContactGroupManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.util.HashMap;
import java.util.List;

public class AsyncCreateContactsTask extends AsyncTask<String, Void, String> {
	public static final String TAG = "AsyncCreateContactsTask";
	private Context context;
	private Account account;

	public AsyncCreateContactsTask(Context context) {
		this.context = context;
		account = AccountManagementUtilities.getFirstAccount(context);
	}

	@Override
	protected String doInBackground(String... strings) {
		LearnerManager learnerManager = new LearnerManager(context);
		List<Learner> learners = learnerManager.getAll();

		ContentResolver resolver = context.getContentResolver();

		ContactManager contactManager = new ContactManager(context, resolver, account);
		ContactGroupManager contactGroupManager = new ContactGroupManager(resolver, account);
		try {
			// map all existing contacts by remote id
			HashMap<Long, Long> map = contactManager.getContacts();
			// Resolved once before the loop so that every learner lands in the same group.
			long groupId = contactGroupManager.findOrCreateContactsGroup();

			for (Learner learner : learners) {
				// check, if the raw contact is already available
				Long rawContactId = map.get(learner.getRemoteId().longValue());

				// A learner whose remote id is missing from the map has no contact yet. A null
				// remote id would make longValue throw and end the loop through the catch below.
				if (rawContactId == null) {
					// this contact is not available yet, so create it
					Log.i(TAG, "\tCreating contact " + learner.getFullName());
					contactManager.addContact(learner, groupId);
				} else {
					Log.i(TAG, "\tUpdating contact " + learner.getFullName());
					contactManager.updateContact(learner, rawContactId, groupId);
				}
			}
		} catch (Exception e) {
			// Any failure stops work on the remaining learners and is only logged; the task still
			// returns null.
			Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
			e.printStackTrace();
		}

		return null;
	}
}
