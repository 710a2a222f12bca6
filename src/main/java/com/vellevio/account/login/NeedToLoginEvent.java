/*
 * Holds one Intent, set at construction and returned by getIntent, for passing as an event object.
 */
package com.vellevio.account.login;

import android.content.Intent;

public class NeedToLoginEvent {
	
	private Intent loginIntent;
	
	public NeedToLoginEvent(Intent loginIntent) {
		this.loginIntent = loginIntent;
	}

	public Intent getIntent() {
		return this.loginIntent;
	}
}
