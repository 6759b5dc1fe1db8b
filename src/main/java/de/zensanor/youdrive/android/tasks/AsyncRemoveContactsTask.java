/*
 * Deletes the contacts that the contact manager holds for the first account on a background
 * thread. Once deletion returns, it notifies an optional listener on the main thread.
 */
package de.zensanor.youdrive.android.tasks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;

public class AsyncRemoveContactsTask extends AsyncTask<String, Void, String>
{
	public static final String TAG = "AsyncRemoveContactsTask";
	private Context context;
	private Account account;
	private OnContactRemovalCompleted listener;

	public AsyncRemoveContactsTask(Context context, OnContactRemovalCompleted listener)
	{
		this.context = context;
		account = AccountManagementUtilities.getFirstAccount(context);
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... strings)
	{
		ContentResolver resolver = context.getContentResolver();
		ContactManager contactManager = new ContactManager(context, resolver, account);
		contactManager.deleteAllContacts();
		return null;
	}

	@Override
	protected void onPostExecute(String s)
	{
		// onPostExecute runs on the UI thread; a null listener simply gets no callback.
		if(listener != null)listener.onContactRemovalCompleted(context);
	}
}
