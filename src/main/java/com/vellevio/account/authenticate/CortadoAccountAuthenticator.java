/*
 * Serves as the system authenticator for one account type. Adding an account from the system
 * settings is refused with an error bundle and a broadcast asking the app to start. Token requests
 * fetch a fresh token and configuration from the last used server with the stored password. The
 * static getAuthToken does that work and hands any failure to onError. onError turns a refused
 * logon into a LoginActivity intent prefilled from the account's user data, and other known
 * failures into an error code and message. The remaining overrides return null or a fixed label.
 */
package com.vellevio.account.authenticate;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellevio.account.R;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.login.LoginActivity;
import com.vellevio.android.httplibrary.exception.CortadoException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationRequester;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationTokenWrapper;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.generic.VersionUtils;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Cortado Account authenticator.
 */
public class CortadoAccountAuthenticator extends AbstractAccountAuthenticator implements AccountConstants 
{
	private static final String TAG = GenericUtils.tag(CortadoAccountAuthenticator.class);
	
	/**
	 * These codes go under AccountManager.KEY_ERROR_CODE so a caller can tell apart an add started
	 * outside the app (1), an add requested from inside the app (2) and a failed token fetch (3).
	 */
	private static final int ERROR_CODE_START_FROM_SETTINGS = 1;
	private static final int ERROR_CODE_ADD_ACCOUNT_FAILED = 2;
	private static final int ERROR_CODE_EXCEPTION = 3;
    
    private Context context;
    
    public CortadoAccountAuthenticator(Context context) 
    {
        super(context);
        // Only the application context is kept, so the instance holds no reference to the possibly
        // shorter-lived context it was built with.
        this.context = context.getApplicationContext();
    }

    /**
     * The user has requested to add a new account to the system. Accounts can only be added from within the app,
     * so an error bundle is returned in either case; when not started from the app, the app is asked to add the account.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) 
    		throws NetworkErrorException 
    {
    	Bundle bundle = new Bundle();
    	
    	//first check if we have the flag we give from our pending intent from login activity with success credentials
    	if( ! options.containsKey(KEY_ACCOUNT_START_FROM_APP) )
		{
			// Without the start-from-app flag the request came from outside the app. The message
			// passes the app name for both format arguments, and the broadcast asks the app to
			// start so the account can be added there.
			bundle.putInt(AccountManager.KEY_ERROR_CODE, ERROR_CODE_START_FROM_SETTINGS);
			bundle.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.auth_start_app_to_add_account, context.getString(R.string.app_name), context.getString(R.string.app_name)));
			
			Intent intent = new Intent(StartAppBroadcastReceiver.START_APP_TO_ADD_ACCOUNT);
			context.sendBroadcast(intent);
			
    		return bundle;
		}
		else
		{
			// Even when the flag is present, no account is created here; an add-failed error is
			// returned.
			bundle.putInt(AccountManager.KEY_ERROR_CODE, ERROR_CODE_ADD_ACCOUNT_FAILED);
			bundle.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.error_add_account_failed, context.getString(R.string.app_name)));
			
			return bundle;
		}
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) 
    		throws NetworkErrorException 
    {
    	// Delegates to the static overload so the same logic can run without an authenticator
    	// instance; options are ignored.
    	return getAuthToken(context, response, account, authTokenType);
    }
   	
    /**
     * Builds an authtoken and returns the bundle
     */
    public static Bundle getAuthToken(Context context, AccountAuthenticatorResponse response, Account account, String authTokenType) 
    {
    	// A new helper is built per call; it reads the account type from resources and wraps the
    	// system AccountManager.
    	AccountHelper accountHelper = new AccountHelper(context);
    	AccountManager accountManager = accountHelper.getAccountManager();
    	
    	ConfigurationRequester configurationRequester = new ConfigurationRequester(context);

    	Bundle result = new Bundle();
    	
    	try
        {
    		// The server is read from the first account of the configured type through
    		// AccountHelper, while the name and password come from the account passed in.
    		String lastUsedServer = accountHelper.getAccountUserData(KEY_ACCOUNT_SERVER);
    			 
        	ConfigurationTokenWrapper tokenConfiguration;
        	try
        	{
        		tokenConfiguration = configurationRequester.requestTokenAndGetConfiguration(lastUsedServer, account.name, accountManager.getPassword(account));
        	}
        	catch(HttpResponseException e)
        	{
        		// An HTTP 403 is treated as bad credentials and becomes LogonFailedException, so
        		// onError offers the login screen; other HTTP errors are rethrown and end as
        		// error-code bundles.
        		int responseCode = e.getResponseCode();
        		
        		if(responseCode == HttpURLConnection.HTTP_FORBIDDEN)
        			throw new LogonFailedException();
        		else
        			throw e;
        	}
        	
        	// The configuration is saved before the result is filled, so if saving throws, the
        	// caller gets onError's bundle and no token.
        	CCSAccountManager.getInstance().saveConfiguration(context, tokenConfiguration.getConfiguration(), false);
        	
        	// Say to the authenticator that the account is authenticated.
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, tokenConfiguration.getToken());
            
            // On Android 8.0 and later the token is also stored under the requested type with
            // setAuthToken; on older versions it is only returned in the bundle.
            if(VersionUtils.isDeviceOreoOrGreater()) 
            {
            	accountManager.setAuthToken(account, authTokenType, tokenConfiguration.getToken());   
            }
        }
    	catch (Exception e)
        {
			// Any exception, including rethrown HTTP errors and failures while saving, replaces
			// the partly filled result with onError's bundle.
			result = onError(context, e, response, accountHelper);
        }

    	return result;
    }

    /**
     * LogonFailedException is checked first, so it always yields the login intent rather than an
     * error code. Exceptions of other types yield an empty bundle.
     */
    public static Bundle onError(Context context, Exception e, AccountAuthenticatorResponse response, AccountHelper accountHelper) 
    {
    	// Exceptions that are neither LogonFailedException, CortadoException, IOException nor
    	// RuntimeException yield an empty bundle.
    	Bundle result = new Bundle();
    	
    	// In case of a LogonFailedException, we create a new intent (LoginActivity),
    	// and return it in the result.
    	// With that, the Account Manager will automatically open the provided activity.
		if (e instanceof LogonFailedException) 
		{
			Logz.d(TAG, e.getMessage(), e, true, true);

			// CLEAR_TOP is set, and the waiting AccountManager response is handed to the activity
			// as an extra.
			final Intent intent = new Intent(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

			final Bundle additionalExtra = new Bundle();
			
			// The flag is stored as the string form of true. The account's stored configuration
			// type, servers, user name, display name and force-auth value are copied so the login
			// screen can be prefilled; any value not stored is put as null.
			additionalExtra.putString(KEY_ACCOUNT_START_FROM_APP, GenericUtils.getBooleanAsString(true));
			
			String accountConfigurationType = accountHelper.getAccountUserData(KEY_ACCOUNT_CONFIGURATION_TYPE);
			additionalExtra.putString(KEY_ACCOUNT_CONFIGURATION_TYPE, accountConfigurationType);
			
			additionalExtra.putString(KEY_ACCOUNT_ORIGINAL_SERVER, accountHelper.getAccountUserData(KEY_ACCOUNT_ORIGINAL_SERVER));
			additionalExtra.putString(KEY_ACCOUNT_SERVER, accountHelper.getAccountUserData(KEY_ACCOUNT_SERVER));
			additionalExtra.putString(KEY_ACCOUNT_USER_NAME, accountHelper.getAccountUserData(KEY_ACCOUNT_USER_NAME));
			additionalExtra.putString(KEY_ACCOUNT_DISPLAY_NAME, accountHelper.getAccountUserData(KEY_ACCOUNT_DISPLAY_NAME));
			additionalExtra.putString(KEY_ACCOUNT_FORCE_AUTH, accountHelper.getAccountUserData(KEY_ACCOUNT_FORCE_AUTH));
			
			intent.putExtra(LoginActivity.LOGIN_BUNDLE, additionalExtra);

			result.putParcelable(AccountManager.KEY_INTENT, intent);
		}
		else if(e instanceof CortadoException || e instanceof IOException || e instanceof RuntimeException)
		{
			Logz.d(TAG, e.getMessage(), e, true, true);
			
			// CortadoException, IOException and RuntimeException all share error code 3 and carry
			// the exception message.
			result.putInt(AccountManager.KEY_ERROR_CODE, ERROR_CODE_EXCEPTION);
			
			String errorMessage = e.getMessage();
			
			if(e instanceof NotificationException)
			{
				NotificationException notificationException = (NotificationException)e;				
				// The notification and reason are appended comma-separated; for example, message
				// "Denied" with notification N and reason R yields "Denied,N,R".
				errorMessage = errorMessage.concat("," + notificationException.getNotification() + "," + notificationException.getReason());
			}
			
			result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
		}
		
    	return result;
	}

	@Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException 
    {
        // Confirming credentials is not supported and returns null.
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) 
    {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) 
    {
        // The same fixed label is returned for every token type.
        return "AuthTokenLabel";
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException 
    {
        // Feature checks are not supported and return null.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)
            throws NetworkErrorException 
    {
        // Updating credentials is not supported here and returns null.
        return null;
    }
}
