/*
 * Wraps the ACRA error reporter so that silent reports carry the name of the first app account as
 * custom data "USER"; both handleSilentException variants fetch the reporter through
 * getAccountReporter first.
 */
package de.zensanor.youdrive.android.utilities;

import android.accounts.Account;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ErrorReporter;

public class ACRAUtilities {
	
	public static ErrorReporter getAccountReporter(Context context){
		ErrorReporter errorReporter = ACRA.getErrorReporter();
		Account account = AccountManagementUtilities.getFirstAccount(context);
		// Set only when an account exists. The custom data stays on the shared reporter for later
		// reports.
		if (account != null) {
			errorReporter.putCustomData("USER", account.name);
		}
		
		return errorReporter;
	}
	
	public static void handleSilentException(Context context, Throwable exception){
		ErrorReporter errorReporter = getAccountReporter(context);
		errorReporter.handleSilentException(exception);
	}
	
	/**
	 * A plain message is wrapped in a new Exception, so its stack trace points here.
	 */
	public static void handleSilentException(Context context, String errorMsg){
		ErrorReporter errorReporter = getAccountReporter(context);
		errorReporter.handleSilentException(new Exception(errorMsg));
	}
}
