package de.zensanor.youdrive.android.utilities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.content.Context;

import de.zensanor.youdrive.android.R;

public class AccountManagementUtilities {

	/**
	 * This method gives back the account with the specified name. The name is
	 * the username.
	 * 
	 * @param context
	 *            The current context.
	 * @param userName
	 *            The specified name as identifier.
	 * @return The corresponding account of the username.
	 */
	public static Account getAccount(final Context context,
			final String userName) {
		AccountManager manager = AccountManager.get(context);
		String typeString = context.getString(R.string.account_type);
		Account[] accounts = manager.getAccountsByType(typeString);
		Account foundAccount = null;
		// There is no break, so with duplicate names the last match wins. Returns null when
		// nothing matches, including for a null userName.
		for (int index = 0; index < accounts.length; index++) {
			if (accounts[index].name.equals((userName))) {
				foundAccount = accounts[index];
			}
		}
		return foundAccount;
	}

	/**
	 * This method gives back the first found account.
	 *
	 * @param context
	 *            The current context.
	 * @return The first found account. If no account is found it returns null.
	 */
	public static Account getFirstAccount(final Context context) {
		AccountManager manager = AccountManager.get(context);
		String typeString = context.getString(R.string.account_type);
		Account[] accounts = manager.getAccountsByType(typeString);
		Account foundAccount = null;
		// "First" means first in the order getAccountsByType returns. Null when no account of the
		// app's type exists.
		if (accounts.length >= 1) {
			foundAccount = accounts[0];
		}
		return foundAccount;
	}

	/**
	 * This method gives back the account count.
	 * 
	 * @param context
	 *            The current context.
	 * @return The amount of accounts.
	 */
	public static int getAccountCount(final Context context) {
		AccountManager manager = AccountManager.get(context);
		String typeString = context.getString(R.string.account_type);
		Account[] accounts = manager.getAccountsByType(typeString);
		return accounts.length;
	}

	/**
	 * This method gives back that the first account is present. True if the
	 * account is there and not if its missing.
	 * 
	 * @param context
	 *            The current context.
	 * @return True if an account is present else false.
	 */
	public static boolean isAccountPresent(final Context context) {
		// True exactly when getFirstAccount returns non-null.
		boolean result = false;
		Account firstAccount = getFirstAccount(context);

		if (firstAccount != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Removes the account from the Android account manager.
	 * 
	 * @param context
	 *            The current context.
	 * @param userName
	 *            The username to remove.
	 * @throws AccountsException
	 *             Its not possible to remove a not existing account.
	 */
	public static void removeAccount(final Context context, final String userName)
			throws AccountsException {
		final AccountManager manager = AccountManager.get(context);
		Account account = getAccount(context, userName);

		if (account == null) {
			// No space is inserted before the wasnt_found text, so that string must supply its own
			// leading space.
			throw new AccountsException(context.getString(R.string.the_account)
					+ " " + userName + context.getString(R.string.wasnt_found));
		}

		// There is no callback or handler, so this returns before the removal finishes and its
		// outcome is not reported.
		manager.removeAccount(account, null, null);
	}
}
