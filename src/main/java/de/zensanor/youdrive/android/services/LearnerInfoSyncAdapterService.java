/*
 * Keeps the local learner infos in step with the server by downloading every remote learner info
 * with the account's auth token and saving each one locally, first deleting a local entry equal to
 * it. onBind returns the binder of one static adapter, and that adapter's onPerformSync runs the
 * static performSync on the sync thread. performSync opens a LearnerInfoManager, routes the API
 * through a proxy if one is configured, and closes the manager in finally on every path.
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
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.youdrive.api.LearnerInfoAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.LearnerInfo;
import de.zensanor.youdrive.android.utilities.learner.LearnerInfoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Service that syncs the learner infos of the current account.
 */
public class LearnerInfoSyncAdapterService extends Service {
    private static final String TAG = "LearnerInfoSyncAdapterService";
    /**
     * Created on the first bind and then reused by later binds, so it keeps the context of the
     * service instance that created it.
     */
    private static SyncAdapterImpl sSyncAdapter = null;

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
            	// An OperationCanceledException from the token request ends the sync silently,
            	// without touching syncResult.
            	performSync(mContext, account, extras, authority, provider, syncResult);
            } catch (OperationCanceledException e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }
    
    private SyncAdapterImpl getSyncAdapter(){
    	if(sSyncAdapter == null){
    		sSyncAdapter = new SyncAdapterImpl(this);
    	}
    	return sSyncAdapter;
    }
    
    private static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {
        Log.i(TAG, "Syncing learner infos...");
        
        LearnerInfoManager learnerInfoManager = new LearnerInfoManager(context);
        AccountManager accountManager = AccountManager.get(context);
        LearnerInfoAPI learnerInfoAPI = new LearnerInfoAPI(context.getString(R.string.api_learner_info_production), context);

        // If proxy settings exist, set them here
        final String useProxy = context.getString(R.string.use_http_proxy);
        final String proxyUrl = context.getString(R.string.http_proxy);
        
        // The proxy is used only when the flag string is exactly "true" and the URL is non-empty;
        // otherwise the API keeps its default connection.
        if(useProxy != null && useProxy.equals("true") && proxyUrl != null && proxyUrl.length() > 0){
            learnerInfoAPI.setProxyByUrl(proxyUrl);
        }

        try {
            List<LearnerInfo> localLearnerInfos = learnerInfoManager.getAll();
            // This blocks the sync thread until the account manager returns a token of type
            // "token"; true asks it to notify the user if authentication fails.
            String authenticationToken = accountManager.blockingGetAuthToken(account, "token", true);
            ArrayList<LearnerInfo> remoteLearnerInfos = learnerInfoAPI.getAll(authenticationToken);
			
			for(Iterator<LearnerInfo> remoteIt = remoteLearnerInfos.iterator(); remoteIt.hasNext();){
			    LearnerInfo remoteLearnerInfo = remoteIt.next();
			    Log.i(TAG, "Syncing remote learner info: " + remoteLearnerInfo.getRemoteId());
	
			    for(Iterator<LearnerInfo> localIt = localLearnerInfos.iterator(); localIt.hasNext();){
                    LearnerInfo localLearnerInfo = localIt.next();
                    // Matching uses LearnerInfo.equals against the snapshot taken before any
                    // saves, and the break removes at most one local entry per remote one.
                    if(remoteLearnerInfo.equals(localLearnerInfo)){
                        learnerInfoManager.delete(localLearnerInfo);
                        break;
                    }
                }

			    // Every remote learner info is saved, matched or not; local entries with no remote
			    // counterpart are left in place.
			    learnerInfoManager.save(remoteLearnerInfo);
			}
            
        } catch (EtagException e) {
            Log.w(TAG, "Sync failed: "+e.getLocalizedMessage());
        } catch (Exception e) {
        	// Counting an IO exception marks the sync as failed, while an EtagException above is
        	// only logged.
        	syncResult.stats.numIoExceptions++;
        	Log.e(TAG, "Learner Info Sync failed: "+e.getLocalizedMessage());
			e.printStackTrace();
        } finally{
            learnerInfoManager.close();
        }
    }
}
