/*
 * Hosts the Android sync adapter for acquisitions. The system binds to the service and receives
 * the binder of one process-wide SyncAdapterImpl, whose onPerformSync forwards to performSync on
 * the adapter's own thread. performSync gets an auth token for the account, uploads new or changed
 * local acquisitions, pushes local deletions to the server, and then removes local acquisitions
 * older than two months. All three steps share one AcquisitionManager, which is closed in finally.
 * Any exception from these steps is counted as an I/O error in SyncResult and reported silently
 * through ACRA.
 */
package de.zensanor.youdrive.android.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.youdrive.api.AcquisitionsAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.AcquisitionDao;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.acra.ErrorReporter;

public class AcquisitionsSyncAdapterService extends Service {
	public static final String TAG = "AcquisitionsSyncAdapterService";

	/**
	 * Static, so every onBind in this process returns the binder of the same adapter instance,
	 * created on the first bind.
	 */
	private static SyncAdapterImpl sSyncAdapter = null;

	public AcquisitionsSyncAdapterService() {
		super();
	}

	private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
		private Context mContext;

		public SyncAdapterImpl(Context context) {
			// The second argument is autoInitialize, so the framework can run an initialization
			// sync for this account without an explicit setup step.
			super(context, true);
			mContext = context;
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			try {
				AcquisitionsSyncAdapterService.performSync(mContext, account, extras, authority, provider, syncResult);
			} catch (OperationCanceledException e) {}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getSyncAdapter().getSyncAdapterBinder();
	}

	private SyncAdapterImpl getSyncAdapter() {
		// Built lazily on first bind with this service as its context, which then serves every
		// later sync.
		if (sSyncAdapter == null)
			sSyncAdapter = new SyncAdapterImpl(this);
		return sSyncAdapter;
	}

	private static void performSync(Context context, Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {

		Log.i(TAG, "Synchronization of acquisitions started.");

		AccountManager accountManager = AccountManager.get(context);

		AcquisitionManager manager = new AcquisitionManager(context);

		try {

			// Blocks until the account authenticator yields a "token" auth token. Passing true
			// asks the system to notify the user when credentials are needed, and any failure
			// lands in the catch below.
			String authenticationToken = accountManager.blockingGetAuthToken(account, "token",
					true);


			// Local creations and edits are pushed before deletions and before the local pruning
			// step, so recent changes reach the server before anything is removed.
			addOrUpdateRemoteAcquisitions(context, authenticationToken, account, manager);

			// delete acquisitions from the server
			deleteRemoteAcquisitions(context, authenticationToken, account, manager);

			// Delete local acquisitions older than 2 months
			deleteLocalAcquisitions(context, manager);

		} catch (Exception e) {
            // Counting an I/O exception marks the run as a soft failure in SyncResult, which the
            // sync framework may retry later.
            syncResult.stats.numIoExceptions++;
            ErrorReporter reporter = ACRAUtilities.getAccountReporter(context);
            reporter.handleSilentException(e);
            Log.e(TAG, "Couldn't sync acquisitions. Exception occured: "+ e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			// Runs whether the steps succeed or throw, so the manager's resources are released
			// after every sync attempt.
			manager.close();
		}

		Log.i(TAG, "Synchronization of acquisitions completed.");
	}

	private static void deleteRemoteAcquisitions(Context context, String authenticationToken, Account account,
			AcquisitionManager manager) {
		Log.i(TAG, "Deleting acquisitions from server.");
		// The endpoint URL comes from a string resource; a new API instance is built for each
		// step.
		AcquisitionsAPI api = new AcquisitionsAPI(context.getString(R.string.api_acquisitions_production),
				context);
		// The generic delete action combines the API client, the local manager and the token to
		// push local deletions to the server.
		SyncToAPIDeleteAction<Acquisition, AcquisitionDao> action = new SyncToAPIDeleteAction<Acquisition, AcquisitionDao>(
				context, account, api, manager, authenticationToken);
		action.sync();
	}

	private static void deleteLocalAcquisitions(Context context, AcquisitionManager manager) {
		// The cutoff is two calendar months before the current time; acquisitions older than that
		// are removed only from the local store.
		Date twoMonthsAgo = DateTimeUtils.changeDate(new Date(), Calendar.MONTH, -2);
		manager.deleteAcquisitionsOlderThanDate(twoMonthsAgo);
	}

	/**
	 * Full pull: every fetched acquisition is stamped with the current time and saved or updated.
	 * Then any local acquisition whose remoteId matches no fetched item is deleted. A local item
	 * with a null remoteId never matches, so it is deleted too.
	 */
	private static void getRemoteAcquisitions(Context context, String authenticationToken, AcquisitionManager manager) {
		Log.i(TAG, "Fetching new acquisitions from server.");
		AcquisitionsAPI api = new AcquisitionsAPI(context.getString(R.string.api_acquisitions_production),
				context);
		try {
			ArrayList<Acquisition> acquisitions;

			acquisitions = api.getRemoteObjects(authenticationToken, true);
			for (Acquisition remoteItem : acquisitions) {
				Log.i(TAG, "Found Acquisition " + remoteItem.getRemoteId() + " from Learner " + remoteItem.getLearnerId());
				remoteItem.setLastSyncAt(new Date());
				manager.saveOrUpdate(remoteItem);
			}


			// Compares every local row with every fetched item, so the cost grows as locals ×
			// remotes.
			List<Acquisition> locals = manager.getAll();
			for (Acquisition local : locals) {
				Boolean foundLocal = false;
				for (Acquisition remote : acquisitions) {
					if (remote.getRemoteId().equals(local.getRemoteId())) {
						foundLocal = true;
					}
				}
				if (!foundLocal) {
					manager.delete(local);
				}
			}

			// Records in shared preferences that a pull completed. MODE_MULTI_PROCESS makes other
			// processes re-read the file instead of keeping a stale cached copy.
			SharedPreferences localPrefs = context.getApplicationContext().getSharedPreferences("You-Drive.de",
					Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editorLocal = localPrefs.edit();
			editorLocal.putBoolean("AcquisitionsSynced", true);
			editorLocal.apply();

            // If no exception occurred, we can save the etag
            api.saveEtag();

		} catch (EtagException e) {
			// An etag problem is only logged as a warning. The data already saved stays, and the
			// etag is not stored.
			Log.w(TAG, "Sync failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            // Other errors are logged and swallowed here, so they never reach a caller's error
            // handling.
            Log.e(TAG, "Couldn't sync acquisitions. Exception occured: "+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	private static void addOrUpdateRemoteAcquisitions(Context context, String authenticationToken, Account account,
			AcquisitionManager manager) {
		Log.i(TAG, "Creating new acquisitions on server.");
		AcquisitionsAPI api = new AcquisitionsAPI(context.getString(R.string.api_acquisitions_production),
				context);
		SyncToAPISaveAction<Acquisition, AcquisitionDao> acquisitionSync = new SyncToAPISaveAction<Acquisition, AcquisitionDao>(
				context, account, api, manager, authenticationToken);
		acquisitionSync.sync();
	}

}
