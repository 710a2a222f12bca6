/*
 * Runs one login off the main thread: it requests a token and configuration for the server and
 * user, makes sure a device account matches them, then stores the configuration and password
 * through CCSAccountManager. The outcome goes into an Intent as account name, type and token (plus
 * the password when it is kept), or as a KEY_ERROR message chosen by the exception type. The
 * Intent is posted as a sticky LoginFinishedEvent and loadInBackground returns null, so callers
 * must read the result from the event, not from the loader callback.
 */
package com.vellevio.account.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.vellevio.account.R;
import com.vellevio.account.authenticate.AccountConstants;
import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.exception.AccountNotRemovedException;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationRequester;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationTokenWrapper;
import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;

/**
 * Loader class which handles the login process. It fetches the configuration and handles the configuration errors.
 */
public class LoginLoader extends AsyncTaskLoader<Intent> {
	
	private final String TAG = GenericUtils.tag(getClass());
	
	/**
	 * Extra keys of the result Intent, package-private for readers in this package; KEY_PASSWORD
	 * is set only when the password is kept, KEY_ERROR only when the login failed.
	 */
	static final String KEY_PASSWORD = "keyPassword";
	static final String KEY_ERROR = "keyError";
	/**
	 * Must carry the server and user name keys read in the constructor; it also becomes the user
	 * data of a newly added account.
	 */
	private Bundle accountBundle;
    private String password;
    /**
     * The caller's choice, which loadInBackground may override with the flags stored in the
     * account.
     */
    private boolean savePassword;
    private String server;
    private String username;
	private AccountHelper accountHelper;
	
    /**
     * Server and user name are read from the bundle here, once, so a null bundle fails at
     * construction.
     */
    public LoginLoader(Context context, String password, boolean savePassword, Bundle accountBundle) {
        super(context);
        this.accountBundle = accountBundle;
        this.server = accountBundle.getString(AccountConstants.KEY_ACCOUNT_SERVER);
        this.username = accountBundle.getString(AccountConstants.KEY_ACCOUNT_USER_NAME);
        this.password = password;
        this.savePassword = savePassword;
        this.accountHelper = new AccountHelper(context);
    }

    /**
     * Every failure, including the missing-token IllegalStateException, is caught and turned into
     * a KEY_ERROR message; nothing is rethrown to the loader.
     */
    @Override
    public Intent loadInBackground() {
        Bundle bundleResult = new Bundle();
        ConfigurationTokenWrapper configurationTokenWrapper;
        try {
        	ConfigurationRequester configurationRequester = new ConfigurationRequester(getContext());
			configurationTokenWrapper = configurationRequester.requestTokenAndGetConfiguration(server, username, password);
			// An answer without a token fails here, before any account is touched.
			if (TextUtils.isEmpty(configurationTokenWrapper.getToken())) {
				throw new IllegalStateException("No token");
			}
			// No account at all adds one; an account for another server or user is removed and
			// replaced; a matching account is kept. A failed removal throws
			// AccountNotRemovedException, which the catch maps to the add-account-failed message.
			if (!accountHelper.doesCortadoAccountExist()) {
				addAccount();
			} else if (!accountHelper.doesAccountExistWithCredentials(server, username)) {
				if (accountHelper.removeAccount()) {
					addAccount();
				} else {
					throw new AccountNotRemovedException();
				}
			}

            CCSAccountManager ccsAccountManager = CCSAccountManager.getInstance();
            ccsAccountManager.saveConfiguration(getContext(), configurationTokenWrapper.getConfiguration(), false);
            ccsAccountManager.saveUserPassword(getContext(), password);

            String keepPWEnabled = accountHelper.getAccountUserData(CCSAccountManager.KEY_CCS_LOCAL_PASSWORD_STORAGE_ENABLED);
            String keepPWAllowed = accountHelper.getAccountUserData(CCSAccountManager.KEY_CCS_LOCAL_PASSWORD_STORAGE_ALLOWED);
            // Stored flags override the caller only when both are present and non-empty: allowed
            // "1" with enabled "0" gives false even if the user asked to save; a missing flag
            // leaves savePassword as passed in.
            if (!TextUtils.isEmpty(keepPWAllowed) && !TextUtils.isEmpty(keepPWEnabled)){
                savePassword = keepPWAllowed.equals("1") && keepPWEnabled.equals("1");
            }
            ccsAccountManager.setKeepUserPassword(getContext(), savePassword);


            String token = configurationTokenWrapper.getToken();
            if (token != null && !TextUtils.isEmpty(token)) {
                // Uses AccountManager's standard keys for name, type and token; the password is
                // added only when savePassword ended up true.
                bundleResult.putString(AccountManager.KEY_ACCOUNT_NAME, username);
                bundleResult.putString(AccountManager.KEY_ACCOUNT_TYPE, accountHelper.getAccountType());
                bundleResult.putString(AccountManager.KEY_AUTHTOKEN, token);
                if (savePassword) {
                	bundleResult.putString(KEY_PASSWORD, password);
                }
            } else {
            	bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_unknown));
            }
		} catch (Exception e) {
			e.printStackTrace();
			// Checks run in order and the first match wins; AuthenticatorException comes from
			// addAccount when the account manager refuses the new account.
			if (e instanceof AuthenticatorException ||
					e instanceof IOException || e instanceof AccountNotRemovedException) {
				bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_add_account_failed, getContext().getString(R.string.app_name)));
			} else if (e instanceof LogonFailedException) {
				bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_invalid_credentials));
			} else if (e instanceof NotificationException) {
				NotificationException error = (NotificationException) e;
				// The reason codes are string constants parsed as long on each comparison; an
				// unmatched reason falls back to the unknown-error message.
				if (error.getReason() == Long.parseLong(ServerParams.NOTIFY_REASON_LOCK_MAX_LOGON_COUNT)) {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_logon_count_maxed));
				} else if (error.getReason() == Long.parseLong(ServerParams.NOTIFY_REASON_LOCK_BY_ADMIN)) {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_account_locked));
				} else if (error.getReason() == Long.parseLong(ServerParams.NOTIFY_REASON_LOCK_MAX_DEVICE_COUNT_REACHED)) {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_max_device_count_reached, getContext().getString(R.string.app_name)));
				} else {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_unknown));
				}
			} else if (e instanceof ConnectFailedException) {
				Throwable exceptionCause = e.getCause();
				// An SSL or security cause gives the SSL message, an unknown host gives
				// server-not-responding, and any other or missing cause gives connection-failed.
				if ((exceptionCause != null && exceptionCause instanceof SSLException) || exceptionCause instanceof GeneralSecurityException) {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_ssl_error));
				} else if ((exceptionCause != null && exceptionCause instanceof UnknownHostException)) {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_server_not_responding));
				} else {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_connection_failed));
				}
			} else if (e instanceof HttpResponseException) {
				// Only HTTP 503 gets its own message; every other response code is reported as
				// unknown.
				if (((HttpResponseException) e).getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.server_error_not_found));
				} else {
					bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_unknown));
				}
			} else if (e instanceof ServerLicenseException) {
                bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_no_license_found));
            } else if (e instanceof XCBStatusException) {
                // The server's status code is formatted into the message.
                bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_xcb_status, ((XCBStatusException) e).getStatusCode()));
            }  else {
                bundleResult.putString(KEY_ERROR, getContext().getString(R.string.error_unknown));
			}
		}

        Intent res = new Intent();
        res.putExtras(bundleResult);

        // Sticky, so the last result stays on the bus for a subscriber that registers after the
        // load finishes.
        EventBus.getDefault().postSticky(new LoginFinishedEvent(res));

        return null;
    }

    /**
     * Adds the account with the bundle's user name and the helper's account type, no password, and
     * the whole bundle as user data; addAccountExplicitly returns false when the account cannot be
     * added, for example when it already exists.
     */
    private void addAccount() throws AuthenticatorException {
        if (!accountHelper.getAccountManager()
                .addAccountExplicitly(new Account(
                        accountBundle.getString(AccountConstants.KEY_ACCOUNT_USER_NAME),
                        accountHelper.getAccountType()), null, accountBundle)) {
            throw new AuthenticatorException();
        }
    }
}
