/*
 * Starts and schedules Android sync-adapter runs for the first app account across seven content
 * authorities: contacts, payments, acquisitions, learner infos, appointments, vehicles and
 * benefits. Calendar data is handled separately by launching AsyncCalendarSyncTask instead of a
 * sync adapter. The account is looked up once at construction and reused by most methods, and
 * every manual request passes the same Bundle with "force" set. enableSync and setFrequency apply
 * the same change to all seven authorities, but not to the calendar task.
 */
package de.zensanor.youdrive.android.utilities;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import de.zensanor.android.activities.exceptions.PollFrequencyException;
import de.zensanor.youdrive.android.tasks.AsyncCalendarSyncTask;

public class SyncUtilities extends HasContext {
	protected final static String TAG = "SyncUtilities";
	/**
	 * First account found at construction; null when nobody is logged in, and not refreshed if an
	 * account is added later.
	 */
	private Account account;
	private Bundle bundle;

	public SyncUtilities(final Context context) {
		super(context);
		account = AccountManagementUtilities.getFirstAccount(context);
		bundle = new Bundle();
		// The key "force" is the value of ContentResolver.SYNC_EXTRAS_MANUAL, marking each request
		// as manual so it ignores the automatic-sync setting and any backoff.
		bundle.putBoolean("force", true);
	}

	public void requestLearnerInfoSync() {
		// Unlike the other request methods, this one and requestContactSync fetch the account
		// again, so they work even if login happened after construction.
		Account account = AccountManagementUtilities.getFirstAccount(context);
		if (account != null) {
			Log.i(TAG, "Requesting LearnerInfo sync.");
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.learnerinfos", bundle);
		} else {
			Log.w(TAG, "No account found. Are you logged in?");
		}
	}

	public void requestContactSync() {
		Account account = AccountManagementUtilities.getFirstAccount(context);
		if (account != null) {
			Log.i(TAG, "Requesting contact sync.");
			ContentResolver
					.requestSync(
							account,
							ContactsContract.AUTHORITY, bundle);
		} else {
			Log.w(TAG, "No account found. Are you logged in?");
		}
	}

	public void requestAcquisitionSync() {
		if (account != null) {
			Log.i(TAG, "Requesting acquisition sync.");
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.acquisitions", bundle);
		} else {
			Log.w(TAG, "No account found. Are you logged in?");
		}
	}

	public void requestVehicleSync() {
		if (account != null) {
			Log.i(TAG, "Requesting vehicle sync.");
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.vehicles", bundle);
		} else {
			Log.w(TAG, "No account found. Are you logged in?");
		}
	}

	/**
	 * Calendar sync runs as an AsyncTask rather than through ContentResolver and does not use the
	 * force bundle; with no account it returns without logging.
	 */
	public void requestCalendarSync() {
		if (account != null) {
			Log.i(TAG, "Requesting calendar sync.");
			AsyncCalendarSyncTask task = new AsyncCalendarSyncTask(context);
			task.execute(new String[0]);
		}

	}

	public void requestBenefitSync() {
		if (account != null) {
			Log.i(TAG, "Requesting benefits sync.");
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.benefits", bundle);
		} else {
			Log.w(TAG, "No account found. Are you logged in?");
		}
	}

	/**
	 * Requests all seven adapter authorities and then the calendar task; each requestSync only
	 * queues a run, so completion order is up to the sync framework.
	 */
	public void requestSync() {
		if (account != null) {
			Log.i(TAG, "Requesting all sync.");
			ContentResolver
					.requestSync(
							account,
							ContactsContract.AUTHORITY, bundle);
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.payments", bundle);
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.acquisitions", bundle);
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.learnerinfos", bundle);
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.appointments", bundle);
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.vehicles", bundle);
			ContentResolver.requestSync(account,
					"de.zensanor.youdrive.android.benefits", bundle);
			requestCalendarSync();
		} else {
			Log.w(TAG, "No account found. Are you logged in?");
		}
	}

	/**
	 * Enable or disable the sync for all content types.
	 * 
	 * @param enabled
	 *            True, if the sync should be enabled, false if it should be
	 *            disabled
	 */
	public void enableSync(final Boolean enabled) {
		// Uses the cached account, so the passed flag applies to all seven authorities for that
		// account; the calendar task is not covered here.
		ContentResolver
				.setSyncAutomatically(
						account,
						ContactsContract.AUTHORITY,
						enabled);
		ContentResolver.setSyncAutomatically(account,
				"de.zensanor.youdrive.android.payments", enabled);
		ContentResolver.setSyncAutomatically(account,
				"de.zensanor.youdrive.android.acquisitions", enabled);
		ContentResolver.setSyncAutomatically(account,
				"de.zensanor.youdrive.android.learnerinfos", enabled);
		ContentResolver.setSyncAutomatically(account,
				"de.zensanor.youdrive.android.appointments", enabled);
		ContentResolver.setSyncAutomatically(account,
				"de.zensanor.youdrive.android.vehicles", enabled);
		ContentResolver.setSyncAutomatically(account,
				"de.zensanor.youdrive.android.benefits", enabled);
	}

	/**
	 * Set the polling frequency in seconds for all sync adapters. If the given
	 * frequency is 0 or less, all periodic sync will be removed.
	 * 
	 * @param frequencyInSeconds
	 *            The polling frequency in seconds
	 * @throws PollFrequencyException
	 */
	public void setFrequency(final long frequencyInSeconds)
			throws PollFrequencyException {
		// Periodic syncs need an account, so without one there is nothing to set.
		if (account == null) {
			Log.w(TAG, "No account found. Are you logged in?");
			return;
		}
		// Disable if no frequency or a negative one has been given
		if (frequencyInSeconds <= 0) {
			// Periodic syncs are keyed by account, authority and extras, so the empty Bundle here
			// must match the empty Bundle passed to addPeriodicSync for the removal to find them.
			// Example: setFrequency(0) or setFrequency(-5) removes all seven schedules.
			ContentResolver
					.removePeriodicSync(
							account,
							ContactsContract.AUTHORITY,
							new Bundle());
			ContentResolver.removePeriodicSync(account,
					"de.zensanor.youdrive.android.payments", new Bundle());
			ContentResolver.removePeriodicSync(account,
					"de.zensanor.youdrive.android.acquisitions", new Bundle());
			ContentResolver.removePeriodicSync(account,
					"de.zensanor.youdrive.android.learnerinfos", new Bundle());
			ContentResolver.removePeriodicSync(account,
					"de.zensanor.youdrive.android.appointments", new Bundle());
			ContentResolver.removePeriodicSync(account,
					"de.zensanor.youdrive.android.vehicles", new Bundle());
			ContentResolver.removePeriodicSync(account,
					"de.zensanor.youdrive.android.benefits", new Bundle());
		} else {
			// addPeriodicSync replaces an existing schedule with the same account, authority and
			// extras, so calling again with a new value changes the period rather than adding a
			// second one. Example: 3600 makes each of the seven authorities sync about once an
			// hour.
			ContentResolver
					.addPeriodicSync(
							account,
							ContactsContract.AUTHORITY,
							new Bundle(),
							frequencyInSeconds);
			ContentResolver.addPeriodicSync(account,
					"de.zensanor.youdrive.android.payments", new Bundle(),
					frequencyInSeconds);
			ContentResolver.addPeriodicSync(account,
					"de.zensanor.youdrive.android.acquisitions", new Bundle(),
					frequencyInSeconds);
			ContentResolver.addPeriodicSync(account,
					"de.zensanor.youdrive.android.learnerinfos", new Bundle(),
					frequencyInSeconds);
			ContentResolver.addPeriodicSync(account,
					"de.zensanor.youdrive.android.appointments", new Bundle(),
					frequencyInSeconds);
			ContentResolver.addPeriodicSync(account,
					"de.zensanor.youdrive.android.vehicles", new Bundle(),
					frequencyInSeconds);
			ContentResolver.addPeriodicSync(account,
					"de.zensanor.youdrive.android.benefits", new Bundle(),
					frequencyInSeconds);
		}
	}
}
