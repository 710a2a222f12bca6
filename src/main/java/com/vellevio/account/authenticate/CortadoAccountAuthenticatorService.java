/*
 * Android service that creates the account authenticator once when the service starts and hands
 * its binder to AccountManager on bind.
 */
package com.vellevio.account.authenticate;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the account authenticator to Android's AccountManager.
 */
public class CortadoAccountAuthenticatorService extends Service {

	private CortadoAccountAuthenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new CortadoAccountAuthenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binds only for the authenticator action; any other intent gets null.
		return AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()) ? authenticator.getIBinder() : null;
	}
}
