/*
 * Background login that checks an email and password against the remote authentication URL, makes
 * sure the one local account of the app's type exists, and then asks AccountManager for that
 * account's "token" auth token. The token reaches AccountCreateActivity.onAuthToken through
 * CreateAccountGetAuthTokenCallback. A failed login, or any exception during login or account
 * setup, sends null to onAuthToken on the UI thread instead. The device may hold only one such
 * account, so an existing account belonging to a different user stops the flow.
 */
package de.zensanor.android.activities.tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.zensanor.android.utils.AsyncTaskEx;
import de.zensanor.android.utils.RemoteAPIAuthenticator;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.AccountCreateActivity;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;

public class AsyncCreateAccountTask extends AsyncTaskEx<String, Void, String> {
	
	protected 		   AccountCreateActivity 			loginActivity;
	protected 		   Context 						    context;
	protected 		   AccountManager 					accountManager;
	protected 		   CreateAccountGetAuthTokenCallback 	authTokenCallback;
	protected 		   RemoteAPIAuthenticator				remoteAuthenticator;

	protected ProgressDialog mDialog;
	
	public AsyncCreateAccountTask(Context context, AccountCreateActivity loginActivity, ProgressDialog mDialog) {
		this.context      		= context;
		this.accountManager   	= AccountManager.get(context);
		this.loginActivity    	= loginActivity;
		this.mDialog          	= mDialog;
		// The callback shares this task's activity and dialog, so the token result comes back to
		// the same screen that started the login.
		this.authTokenCallback 	= new CreateAccountGetAuthTokenCallback(loginActivity, mDialog);
		
        // The authentication URL always comes from the production string resource.
        String authenticationURL = context.getString(R.string.api_authentication_production);
        this.remoteAuthenticator = new RemoteAPIAuthenticator(authenticationURL, context);
	}
	
	@Override
	protected String doInBackground(String... params) {
		Log.i("AsyncLoginTask", "An AsyncLoginTask has just started to run...");

		String authtoken = null;
		// These reads sit outside the try block, so passing fewer than two params ends the task
		// with an exception and no onAuthToken call.
		String email      = params[0];
		String password   = params[1];
		
		try {
			authtoken = login(email, password);
			// On a null token the activity hears null through onAuthToken on the UI thread.
			if (authtoken != null) {
				Log.i("AsyncLoginTask", "Preauth successful");
				Account account = createAccountIfNotExists(email, password);
				Bundle options = new Bundle();
				options.putString(AccountManager.KEY_PASSWORD, password);
				// The password goes along in the options bundle. With a null handler the callback
				// runs on the main thread, and because the request is asynchronous, doInBackground
				// returns before the token arrives.
				accountManager.getAuthToken(account, "token", options, loginActivity, authTokenCallback, null);
				Log.i("AsyncLoginTask", "An authentication Token has been requested...");
				
			} else {
				Log.i("AsyncLoginTask", "Wrong username/password.");
				loginActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginActivity.onAuthToken(null);
					}
				});
			}
		} catch (Exception ex) {
			Log.e("AsyncLoginTask","doInBackground didn't work: " + ex.getLocalizedMessage());
			ex.printStackTrace();
			loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginActivity.onAuthToken(null);
				}
			});
		}
		// This returns the login token, not the AccountManager token. If account setup throws
		// after a successful login, the value returned is non-null even though the activity was
		// sent null.
		return authtoken;
	}
	
    /**
     * Adds an account named by the email, with the type from the account_type resource, storing
     * the password and no user-data bundle.
     */
    public Account createAccount(String email, String password) {
    	Log.i("AccountAuthenticationService", "Creating account for " + email);
    	String accountType = context.getString(R.string.account_type);
    	Account account = new Account(email, accountType); 

    	accountManager.addAccountExplicitly(account, password, null);
    	Log.i("AccountAuthenticationService", "Account created");
    	return account;
    }

	protected String login(String email, String password) throws Exception {
		return remoteAuthenticator.login(email, password);
    }

	/**
	 * An account with the same name is reused. With no accounts, a new one is created. If count is
	 * 1 but the name differs, an AccountsException is thrown and caught in doInBackground.
	 */
	protected Account createAccountIfNotExists(String accountName, String password) throws AccountsException {
		Account account = AccountManagementUtilities.getAccount(context,accountName);
    	
		if (account == null) {
			int count = AccountManagementUtilities.getAccountCount(context);
			if(count > 0){
				throw new AccountsException("Es gibt bereits einen Account für einen anderen Benutzer. Es darf nur einen Account geben.");
			} else {
	    		account = createAccount(accountName,password);
			}
		}
		return account;
	}
    
    /**
     * Returns false for every message, so a Handler using it falls through to its own
     * handleMessage.
     */
    protected class OnError implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
    		return false;
		}    	
    }
}
