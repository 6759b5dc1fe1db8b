/*
 * Receives the result of AccountManager.getAuthToken, takes the KEY_AUTHTOKEN string, and passes
 * it to AccountCreateActivity.onAuthToken on the UI thread. If getResult throws, for example when
 * the request was cancelled or authentication failed, the token stays null and the activity
 * receives null.
 */
package de.zensanor.android.activities.tasks;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import de.zensanor.youdrive.android.activities.AccountCreateActivity;

public class CreateAccountGetAuthTokenCallback implements AccountManagerCallback<Bundle>{
	
	protected AccountCreateActivity loginActivity;
	protected Context context;
	
	protected String authenticationToken;
	protected ProgressDialog mDialog;

	public CreateAccountGetAuthTokenCallback(AccountCreateActivity loginActivity, ProgressDialog mDialog) {
		this.loginActivity = loginActivity;
		this.context = loginActivity.getApplicationContext();
		this.mDialog = mDialog;
	}	
	
	@Override
	public void run(AccountManagerFuture<Bundle> result) {
		Log.i("CreateAccountGetAuthTokenCallback", "Received an getAuthToken response.");
		// The token is reset on each call, so a failed result never forwards a token from an
		// earlier call.
		authenticationToken = null;
		
		try {
			authenticationToken = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
			Log.i("CreateAccountGetAuthTokenCallback", "getAuthToken returned a token: " + (authenticationToken != null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		updateUI();

	}
	
	protected void updateUI(){
		// The runnable reads the field later on the UI thread, after run has already returned.
		loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				loginActivity.onAuthToken(authenticationToken);
			}
		});		
	}

}
