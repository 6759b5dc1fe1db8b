package de.zensanor.youdrive.android.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import de.zensanor.android.youdrive.api.GsonAPI;
import de.zensanor.android.youdrive.api.SyncableRecord;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Deletes items - that are marked as deleted - by send a API Delete request with that item.
 * 
 * @param <T> - An ActiveRecord entity of any class that extends SyncableRecord
 * @param <J> - The Id of the ActiveRecord entity to uniquely identify it on Sqlite
 */
public class SyncToAPIDeleteAction<T extends SyncableRecord, J> {
    public static final String TAG = "SyncToAPIDeleteAction";
    
    protected Context context;
    protected Account account;
    protected GsonAPI<T> api;
    protected String authenticationToken;
    protected GreenDaoEntityManager<T, J> manager;
    
    public SyncToAPIDeleteAction(Context context, Account account, GsonAPI<T> api, GreenDaoEntityManager<T, J> manager, String authenticationToken) {
        this.context = context;
        this.account = account;
        this.api = api;
        this.authenticationToken = authenticationToken;
        this.manager = manager;
    }
    
    public void sync() {
        Log.i(TAG, "Synchronization of "+api.getKlass().getSimpleName()+" started...");

        AccountManager accountManager = AccountManager.get(context);

        try {
            // This local token shadows the field, so the token passed to the constructor is not
            // used by sync().
            String authenticationToken = accountManager.blockingGetAuthToken(account, "token", true);
            List<T> deletedRecords = manager.getAllDeleted();
            
            Log.i(TAG, "Found "+deletedRecords.size()+" local "+api.getKlass().getSimpleName()+" to be synced...");
                
            for (T localRecord : deletedRecords) {
                // A record the server reports deleted is removed locally. Each record has its own
                // catch, so one failed request is logged and the loop moves on to the next record.
                try {
                    if (api.delete(localRecord, authenticationToken)) {
                        manager.delete(localRecord);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Couldn't sync "+api.getKlass().getSimpleName()+". Exception occured: "+e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't sync "+api.getKlass().getSimpleName()+". Exception occured: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Uses reflections to get the Id of the given GreenDao object.
     * 
     * @param remoteRecord - GreenDao object
     * @return the id, or -1 if it couldn't be read
     */
    protected long getId(T remoteRecord){
        // -1 is returned whenever reflection fails to read the id.
        long id = -1;
        try {
            // getMethod finds only public methods, including inherited ones.
            Method m = remoteRecord.getClass().getMethod("getId");
            Object[] args = new Object[0];
            // A null id throws NullPointerException while unboxing, and a non-Long return throws
            // ClassCastException. Neither is caught below.
            id = (Long)m.invoke(remoteRecord, args);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return id;
    }
}
