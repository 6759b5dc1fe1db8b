/*
 * Answers the Android account manager's requests for the app's account type. Adding an account
 * hands back an Intent for AccountCreateActivity instead of creating one here. getAuthToken logs
 * in against the URL held in the production API string resource and returns either the account
 * name, type and token, or a bad-authentication error bundle. Any other login failure surfaces as
 * NetworkErrorException. The remaining operations throw, return null, or report no features.
 */
package de.zensanor.youdrive.android.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.zensanor.android.utils.BadAuthenticationCredentialsException;
import de.zensanor.android.utils.RemoteAPIAuthenticator;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.AccountCreateActivity;

/**
 * Authenticator of the app's account type. A token is got by logging in with the account's stored
 * password; the account itself is made by AccountCreateActivity.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
	private static final String TAG = "AccountAuthenticator";
	private final Context context;

	public AccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) throws NetworkErrorException {
		Bundle result = new Bundle();
		// Returning KEY_INTENT instead of account data makes the account manager start that
		// activity, so the activity is what actually creates the account.
		result.putParcelable(AccountManager.KEY_INTENT, new Intent(context, AccountCreateActivity.class));
		return result;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) throws NetworkErrorException {
		// The stored password is passed to login as is, even when none was stored.
		String password = AccountManager.get(context).getPassword(account);
		Bundle result = new Bundle();
		try {
			String token = new RemoteAPIAuthenticator(context.getString(R.string.api_authentication_production), context)
					.login(account.name, password);
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, token);
		} catch (BadAuthenticationCredentialsException e) {
			Log.w(TAG, "Login refused: " + e.getLocalizedMessage());
			// Rejected credentials become an error result rather than an exception. The caller
			// gets ERROR_CODE_BAD_AUTHENTICATION together with the exception's message.
			result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
			result.putString(AccountManager.KEY_ERROR_MESSAGE, e.getLocalizedMessage());
		} catch (Exception e) {
			// Every other exception from the login, including runtime ones, is wrapped so that the
			// caller sees a network error.
			throw new NetworkErrorException(e);
		}
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
			throws NetworkErrorException {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
			throws NetworkErrorException {
		Bundle result = new Bundle();
		// The result is false whatever features are asked for, so this account type never claims
		// to have any.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
