/*
 * Hosts an Android sync adapter that downloads every benefit from the server and saves or updates
 * each one locally. The adapter is one process-wide SyncAdapterImpl that forwards to performSync.
 * Nothing is uploaded, and no local benefit is deleted. An HTTP proxy from string resources is
 * applied when configured, and a shared-preferences flag records a finished sync. Etag failures
 * are only logged as warnings, other exceptions are counted as I/O errors, and the manager is
 * always closed.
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
import de.zensanor.android.youdrive.api.BenefitAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;

import java.util.ArrayList;

public class BenefitSyncAdapterService extends Service {
    private static final String TAG = "LearnerInfoSyncAdapterService";

    /**
     * Static, so every bind returns the binder of the same adapter, created on the first onBind.
     */
    private static SyncAdapterImpl sSyncAdapter = null;

    public BenefitSyncAdapterService() {
        super();
    }

    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
        private Context mContext;

        public SyncAdapterImpl(Context context) {
            // autoInitialize is true, so the framework may run an initialization sync without
            // explicit setup.
            super(context, true);
            mContext = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                                  SyncResult syncResult) {
            try {
                BenefitSyncAdapterService.performSync(mContext, account, extras, authority, provider, syncResult);
            } catch (OperationCanceledException e) {}
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }

    private SyncAdapterImpl getSyncAdapter() {
        if (sSyncAdapter == null)
            sSyncAdapter = new SyncAdapterImpl(this);
        return sSyncAdapter;
    }

    private static void performSync(Context context, Account account, Bundle extras, String authority,
                                    ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {

        Log.i(TAG, "Syncing benefits...");



        BenefitManager manager = new BenefitManager(context);
        AccountManager accountManager = AccountManager.get(context);

        // The API client is set up outside the try block, so an exception here escapes performSync
        // instead of being counted in SyncResult.
        BenefitAPI api = new BenefitAPI(context.getString(R.string.api_benefits_production), context);
        String useProxy = context.getString(R.string.use_http_proxy);
        String proxyValue = context.getString(R.string.http_proxy);

        // The proxy is used only when the use_http_proxy resource is exactly "true" and http_proxy
        // is non-empty; otherwise the client keeps its default connection.
        if (useProxy != null && useProxy.equals("true") && proxyValue != null && proxyValue.length() > 0) {
            api.setProxyByUrl(proxyValue);
        }

        try {

            // Blocks for a "token" auth token. A failure is handled by the catch blocks below, and
            // no benefits are fetched.
            String authenticationToken = accountManager.blockingGetAuthToken(account, "token",
                    true);

            // The full list is fetched every time; there is no incremental "since" filter as in
            // the appointment sync.
            ArrayList<Benefit> items = api.getAll(authenticationToken);

            for (Benefit remoteBenefit : items) {
                Log.i(TAG, "Syncing remote learner info: " + remoteBenefit.getRemoteId());
                // Existing local benefits are updated or new ones inserted; local rows missing
                // from the server response are kept.
                manager.saveOrUpdate(remoteBenefit);
            }



            SharedPreferences localPrefs = context.getApplicationContext().getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editorLocal = localPrefs.edit();
            // The preference key comes from a resource and is set only after every fetched benefit
            // has been saved.
            editorLocal.putBoolean(context.getString(R.string.prefs_benefits_synced),true);
            editorLocal.apply();

        } catch (EtagException e) {
            // Etag problems are logged as warnings and are not counted in SyncResult, unlike the
            // general failure below.
            Log.w(TAG, "Sync failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            // Counting an I/O exception marks the run as a soft failure, which the sync framework
            // may retry.
            syncResult.stats.numIoExceptions++;
            Log.e(TAG, "Benefit Sync failed: " + e.getLocalizedMessage());
            e.printStackTrace();

        } finally {
            // Closes the manager after success or failure, once the catch blocks have run.
            manager.close();
        }
    }

}
