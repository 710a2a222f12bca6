/*
 * Holds the result Intent of one login attempt, which LoginLoader posts as a sticky EventBus
 * event.
 */
package com.vellevio.account.login;

import android.content.Intent;

public class LoginFinishedEvent {
	
	private Intent resultIntent;
	
	public LoginFinishedEvent(Intent resultIntent) {
		this.resultIntent = resultIntent;
	}

	public Intent getResultIntent() {
		return this.resultIntent;
	}
}
