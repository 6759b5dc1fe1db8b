package de.zensanor.youdrive.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Exposes the AccountAuthenticator of the app's account type to the system's account service.
 */
public class AccountAuthenticationService extends Service {
	private AccountAuthenticator authenticator;

	@Override
	public void onCreate() {
		authenticator = new AccountAuthenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
