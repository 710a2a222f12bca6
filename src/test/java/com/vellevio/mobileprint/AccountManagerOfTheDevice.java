package com.vellevio.mobileprint;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The host's part, registered in robolectric.properties for the tests and the start: Android's AccountManager keeps
 * user data whose value is null as absent, where Robolectric's shadow cannot take such values.
 */
@Implements(AccountManager.class)
public class AccountManagerOfTheDevice extends ShadowAccountManager {

	@Implementation
	@Override
	protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
		if (userdata != null) {
			Bundle present = new Bundle(userdata);
			for (String key : userdata.keySet()) {
				if (userdata.get(key) == null) {
					present.remove(key);
				}
			}
			userdata = present;
		}
		return super.addAccountExplicitly(account, password, userdata);
	}

	@Resetter
	public static void reset() {
		ShadowAccountManager.reset();
	}
}
