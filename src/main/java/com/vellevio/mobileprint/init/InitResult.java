/*
 * Immutable result of an init step. It holds one of the INIT_* codes, an optional bundle of extra
 * data and, when something failed, the exception behind it.
 */
package com.vellevio.mobileprint.init;

import android.os.Bundle;

import com.vellevio.android.utilslibrary.generic.GenericUtils;

public class InitResult {
	/**
	 * Non-negative codes describe outcomes that completed, such as a loaded session or a missing
	 * account.
	 */
	public final static int INIT_SESSION_LOADED = 0;
	public final static int INIT_CONFIRM_AUTHENTICATION = 1;
	public final static int INIT_NO_ACCOUNT_FOUND = 2;
	public final static int INIT_REMOVED_EXISTING_ACCOUNT = 3;
	/**
	 * The only negative code; it is the one that pairs with a non-null exception.
	 */
	public final static int INIT_ERROR_OCCURRED = -1;
	
	private static final String TAG = GenericUtils.tag(InitResult.class);

	private final int resultCode;
	private final Bundle resultBundle;
	private final Exception exception;
	
	/**
	 * Leaves the exception null.
	 */
	public InitResult(int resultCode, Bundle resultBundle) {
		this(resultCode, resultBundle, null);
	}

	public InitResult(int resultCode, Bundle resultBundle, Exception exception) {
		this.resultCode = resultCode;
		this.resultBundle = resultBundle;
		this.exception = exception;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Bundle getResultBundle() {
		return resultBundle;
	}

	public Exception getException() {
		return exception;
	}

}
