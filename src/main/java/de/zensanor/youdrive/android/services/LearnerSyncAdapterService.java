/*
 * Mirrors the server's learner list into the local store: it deletes local learners whose remote
 * id is missing from the server response, then saves or updates every remote learner. While
 * saving, it writes a running progress percentage to shared preferences. After a full pass it sets
 * the "ContactSynced" flag, calls saveEtag on the API, and starts a contact-creation task when the
 * "useContacts" preference is on. onBind returns the binder of one static adapter, and its
 * onPerformSync calls performSync, which always closes the LearnerManager in finally.
 */
package de.zensanor.youdrive.android.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.youdrive.api.LearnersAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.tasks.AsyncCreateContactsTask;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Service that handles Learners of the current account.
 */
public class LearnerSyncAdapterService extends Service {
    private static final String TAG = "LearnerSyncAdapterService";
    private static SyncAdapterImpl sSyncAdapter = null;
    private static ContentResolver mContentResolver = null;

    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
        private Context mContext;

        public SyncAdapterImpl(Context context) {
            // The true argument is autoInitialize for AbstractThreadedSyncAdapter.
            super(context, true);
            mContext = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            try {
                // Cancellation of the token request is swallowed, so the sync just ends.
                performSync(mContext, account, extras, authority, provider, syncResult);
            } catch (OperationCanceledException e) {}
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }
    
    private SyncAdapterImpl getSyncAdapter(){
        // The adapter is created on the first bind and kept for the life of the process, holding
        // the context of the service that created it.
        if(sSyncAdapter == null){
            sSyncAdapter = new SyncAdapterImpl(this);
        }
        return sSyncAdapter;
    }
    
    private static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {
        Log.i(TAG, "Syncing learners for account: "+account.toString());
        
        LearnerManager learnerManager = new LearnerManager(context);
        AccountManager accountManager = AccountManager.get(context);
        LearnersAPI learnerAPI = new LearnersAPI(context.getString(R.string.api_learners_production), context);

        // If proxy settings exist, set them here
        final String useProxy = context.getString(R.string.use_http_proxy);
        final String proxyUrl = context.getString(R.string.http_proxy);
        
        // The proxy is set only when the flag string equals "true" and the proxy URL is non-empty.
        if(useProxy != null && useProxy.equals("true") && proxyUrl != null && proxyUrl.length() > 0){
            learnerAPI.setProxyByUrl(proxyUrl);
        }

        try {
            List<Learner> localLearners = learnerManager.getAll();
            String authenticationToken = accountManager.blockingGetAuthToken(account, "token", true);
    		// The flag defaults to false if it was never written, and it is passed to
    		// getRemoteObjects together with the token.
    		SharedPreferences prefs = context.getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS);
    		boolean learnersSynced = prefs.getBoolean(context.getString(R.string.pref_learners_synced), false);
            ArrayList<Learner> remoteLearners = learnerAPI.getRemoteObjects(authenticationToken, learnersSynced);
			
            for(Iterator<Learner> localIt = localLearners.iterator(); localIt.hasNext();){
			    Learner localLearner = localIt.next();
			    
			    boolean exists = false;
			    // The !exists condition stops the scan at the first remote learner with the same
			    // remote id. A local learner whose remote id is null makes equals throw, and the
			    // generic catch then ends the whole sync.
			    for(Iterator<Learner> remoteIt = remoteLearners.iterator(); remoteIt.hasNext() && !exists;){
			        Learner remoteLearner = remoteIt.next();
	
    			    if(localLearner.getRemoteId().equals(remoteLearner.getRemoteId())){
    			        exists = true;
    			    }
			    }
			    
			    // DELETE
                if(!exists){
			        // Deletion happens before any saves, so a learner that is still on the server
			        // is never removed and re-added here.
			        learnerManager.delete(localLearner);
			    }
			}
            
            // INSERT/UPDATE
            float percentage = 100 / (float) remoteLearners.size();
            // Each remote learner adds an equal share of 100. For example, 4 learners give 25
            // each, so the stored values are 25, 50, 75 and 100. For an empty list the float
            // division gives Infinity instead of throwing, but the loop never runs, so no progress
            // is written.
            float currPercentage = 0.0f;
            
            for(Iterator<Learner> remoteIt = remoteLearners.iterator(); remoteIt.hasNext();){
                Learner remoteLearner = remoteIt.next();
                
                learnerManager.saveOrUpdate(remoteLearner);
                
                // The progress file is named by the pref_progress resource and is opened again on
                // every iteration.
                final SharedPreferences settings = context.getApplicationContext().getSharedPreferences(context.getString(R.string.pref_progress), Context.MODE_MULTI_PROCESS);
                // Each learner adds one step, so the stored progress reaches 100 with the last one.
                currPercentage = currPercentage + percentage;
                
                SharedPreferences.Editor edit = settings.edit();
                edit.putFloat("contactSyncPercentage", currPercentage);
                // apply writes asynchronously, so a reader may see the previous percentage for a
                // moment.
                edit.apply();
            }
            
            // This is reached only if every save finished without an exception. Any failure jumps
            // to a catch and skips the flag, saveEtag and contact creation.
            SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS).edit();
            edit.putBoolean("ContactSynced", true);
            edit.apply();
            
            learnerAPI.saveEtag();
            
            // only create contacts if the user enabled it
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Contact creation is off unless the default preferences hold "useContacts" set to
            // true.
            if (sharedPrefs.getBoolean("useContacts", false)) {
                AsyncCreateContactsTask createContactsTask = new AsyncCreateContactsTask(context);
                createContactsTask.execute();
            }
            
            Log.i(TAG, "Contact sync completed.");
        } catch (EtagException e) {
            // These two handlers log under the literal tag "ContactsSyncAdapterService", not TAG.
            Log.w("ContactsSyncAdapterService", "Sync failed: " + e.getLocalizedMessage());
            return;
        } catch (Exception e) {
            syncResult.stats.numIoExceptions++;
            Log.e("ContactsSyncAdapterService", "Sync failed: " + e.getLocalizedMessage());
            e.printStackTrace();
            // The return still runs the finally block, so the manager is closed.
            return;
        } finally {
            learnerManager.close();
        }
    }
}
