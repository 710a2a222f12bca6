/*
 * Keeps a process-wide cached CCSAccount built from the device account, its stored configuration
 * JSON and its auth token, and acts as the server-parameter and token callback for the HTTP
 * requesters. getCCSAccount fills the cache once. The save methods write to AccountManager user
 * data and then reload the cache, while invalidateCCSAccount or a logout drops it so the next read
 * rebuilds it. Network refreshes pick credentials in a fixed order: the stored password first,
 * then the cached token, otherwise LogonFailedException, and each refresh saves the token before
 * the configuration. Two flags report whether a token refresh or a notified configuration refresh
 * is running.
 */
package com.vellevio.account.ccs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vellevio.account.authenticate.AccountConstants;
import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.ccs.configuration.Configuration;
import com.vellevio.android.httplibrary.credentials.TokenCredentials;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationRequester;
import com.vellevio.android.httplibrary.request.configuration.ConfigurationTokenWrapper;
import com.vellevio.android.httplibrary.request.hello.HelloRequester;
import com.vellevio.android.utilslibrary.generic.CortadoUtils;
import com.vellevio.android.utilslibrary.generic.EnvironmentInfo;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

public class CCSAccountManager implements ConfigurationTokenCallback, ServerParams
{
	private final String TAG = GenericUtils.tag(getClass());

	//Keys and Variables for getting values from AccountManager
	public static final String KEY_CCS_LOCAL_PASSWORD_STORAGE_ALLOWED = "keyCCSLocalPasswordStorageAllowed";
	public static final String KEY_CCS_LOCAL_PASSWORD_STORAGE_ENABLED = "keyCCSLocalPasswordStorageEnabled";
	/**
	 * Keys under which the configuration JSON, the user password, the keep-password flag and the
	 * first-start marker are stored as account user data.
	 */
	private final String KEY_CCS_CONFIGURATION_STRING = "keyCCSConfigurationString";
	private final String KEY_CCS_USER_PASSWORD = "keyCCSUserPassword";
	private final String KEY_CCS_KEEP_USER_PASSWORD = "keyCCSKeepUserPassword";
	private final String KEY_CCS_FIRST_START_FOR_CCSACCOUNT = "keyCCSLegacySessionHandling";


	/**
	 * The keep-password flag is stored as the string "1" or "0"; isUserPasswordKept treats any
	 * other value, or no value, as not kept.
	 */
	private final String VALUE_CCS_KEEP_USER_PASSWORD_DISABLED = "0";
	private final String VALUE_CCS_KEEP_USER_PASSWORD_ENABLED = "1";

	/**
	 * True only while updateTokenFromAccountManager is requesting a new token; it is reset in a
	 * finally block even when the request fails.
	 */
	private boolean isTokenUpdating;
	/**
	 * True only while a server-notified configuration reload is running; it is reset in a finally
	 * block so an exception cannot leave it set.
	 */
	private boolean isNotifiedConfigurationUpdating;

	/**
	 * Both fields are static, so every CCSAccountManager object, including ones made with the
	 * public constructor, shares the same cached account.
	 */
	private volatile static CCSAccountManager instance;
	private volatile static CCSAccount cachedCCSAccount;

	public CCSAccountManager()
	{

	}

	public static synchronized CCSAccountManager getInstance()
	{
		if(instance == null)
		{
			instance = new CCSAccountManager();
		}
		return instance;
	}

	/**
	 * Returns the cached account if one exists, otherwise builds it from the device account and
	 * loads its configuration and token. Returns null without caching anything when there is no
	 * device account.
	 */
	public CCSAccount getCCSAccount(final Context context)
	{
		// Once the account is cached, later changes to stored data are not seen here until
		// invalidateCCSAccount or logoutCCSAccount clears the cache.
		if(cachedCCSAccount != null)
		{
			return cachedCCSAccount;
		}
		final AccountHelper accountHelper = new AccountHelper(context);
		final Account account = accountHelper.getCortadoAccount();
		if (account == null)
		{
			return null;
		}
		// The cache must be set before the two update calls, because both of them do nothing while
		// cachedCCSAccount is null.
		cachedCCSAccount = new CCSAccount(account);
		updateConfiguration(context);
		updateTokenCredentials(context);
		return cachedCCSAccount;
	}

	/**
	 * Reloads the cached configuration from the stored JSON; an empty or missing string, or a
	 * parse error, leaves the previous configuration in place.
	 */
	private void updateConfiguration(final Context context)
	{
		try
		{
			if(cachedCCSAccount != null)
			{
				final AccountHelper accountHelper = new AccountHelper(context);
				final String configurationString = accountHelper.getAccountUserData(KEY_CCS_CONFIGURATION_STRING);
				if (!TextUtils.isEmpty(configurationString))
				{
					final Configuration configuration = Configuration.createConfigurationFromJSON(configurationString);
					cachedCCSAccount.setConfiguration(configuration);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the auth token that AccountManager currently holds into the cached account.
	 * peekAuthToken does not contact the server, and an empty or missing token leaves the previous
	 * credentials unchanged.
	 */
	public void updateTokenCredentials(final Context context)
	{
		if(cachedCCSAccount != null)
		{
			final AccountHelper accountHelper = new AccountHelper(context);
			final AccountManager accountManager = accountHelper.getAccountManager();
			final Account account = accountHelper.getCortadoAccount();
			if (account != null)
			{
				final String token = accountManager.peekAuthToken(account, accountHelper.getTokenType());
				if (!TextUtils.isEmpty(token))
				{
					final TokenCredentials tokenCredentials = new TokenCredentials(token, accountHelper.getTokenType());
					cachedCCSAccount.setTokenCredentials(tokenCredentials);
				}
			}
		}

	}

	public synchronized void saveConfiguration(final Context context, final String configurationString)
	{
		saveConfiguration(context, configurationString, true);
	}

	/**
	 * Parses and stores a configuration and records the password-storage rights it grants. When
	 * storage is not both allowed and enabled, it wipes the stored password and the keep flag.
	 * invalidUseToken decides whether the cached auth token is also invalidated; the two-argument
	 * overload passes true.
	 */
	public synchronized void saveConfiguration(final Context context, final String configurationString, final boolean invalidUseToken)
	{
		final AccountHelper accountHelper = new AccountHelper(context);

		try
		{
			final Configuration configuration = Configuration.createConfigurationFromJSON(configurationString);
			// Only a configuration that parses replaces the stored one.
			accountHelper.setAccountUserData(KEY_CCS_CONFIGURATION_STRING, configurationString);
			EnvironmentInfo.setServerVersion(context, configuration.getServerInformation().getVersion());


			//Check if password saving is allowed and enabled and set the flag to the account
			final boolean isSavePasswordLocallyAllowed = configuration.getUserRights().isSavePasswordLocallyAllowed();
			final boolean isSavePasswordLocallyEnabled = configuration.getUserRights().isSavePasswordLocallyEnabled(false);

			accountHelper.setAccountUserData(KEY_CCS_LOCAL_PASSWORD_STORAGE_ALLOWED, isSavePasswordLocallyAllowed ? "1" : "0");
			accountHelper.setAccountUserData(KEY_CCS_LOCAL_PASSWORD_STORAGE_ENABLED, isSavePasswordLocallyEnabled ? "1" : "0");

			// Example: allowed true and enabled false stores "1" and "0" and still takes this
			// branch, since either flag being false is enough.
			if (!isSavePasswordLocallyAllowed || !isSavePasswordLocallyEnabled)
			{
				//Reset stored password
				final AccountManager accountManager = accountHelper.getAccountManager();
				final CCSAccount ccsAccount = getCCSAccount(context);
				//If password storage not allowed, clear stored credentials and tokens and disable password retrieval
				if (invalidUseToken)
				{
					accountHelper.invalidateCachedAuthToken(ccsAccount.getAccount());
				}
				accountManager.setPassword(ccsAccount.getAccount(), null);
				accountHelper.setAccountUserData(KEY_CCS_USER_PASSWORD, null);
				setKeepUserPassword(context, false);
			}
		}
		catch (IOException e)
		{
			// After a parse failure nothing has been stored, so the stored configuration stays as
			// it was.
			Log.d(TAG, "Error creating Configuration from JSON");
		}
		// Runs even after a failed parse, and refreshes the cached configuration from whatever
		// JSON is now stored.
		updateConfiguration(context);

	}

	/**
	 * Stores a new token, and does nothing if no account is cached. When the password is kept, the
	 * token goes to AccountManager and is then read back into the cache. Otherwise it is set on
	 * the cached account only, and nothing is written to AccountManager.
	 */
	public synchronized void saveTokenCredentials(final Context context, final String authTokenString)
	{
		if(cachedCCSAccount != null)
		{
			//Update account manager
			if (isUserPasswordKept(context))
			{
				final AccountHelper accountHelper = new AccountHelper(context);
				final AccountManager accountManager = accountHelper.getAccountManager();
				accountManager.setAuthToken(cachedCCSAccount.getAccount(), accountHelper.getTokenType(), authTokenString);

			}
			else
			{
				// Not kept: the new token lives in the cached account only.
				cachedCCSAccount.setTokenCredentials(new TokenCredentials(authTokenString, new AccountHelper(context).getTokenType()));
				return;
			}
			// Re-reads the token just written so that the cached credentials match what
			// AccountManager now holds.
			updateTokenCredentials(context);
		}

	}

	/**
	 * Stores the password as account user data under its own key, separate from the account
	 * password managed through AccountManager.setPassword.
	 */
	public synchronized void saveUserPassword(final Context context, final String userPassword)
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		accountHelper.setAccountUserData(KEY_CCS_USER_PASSWORD, userPassword);
	}

	public synchronized String getUserPassword(final Context context)
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		return accountHelper.getAccountUserData(KEY_CCS_USER_PASSWORD);
	}

	public synchronized void setKeepUserPassword(final Context context, final boolean keepUserPassword)
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		accountHelper.setAccountUserData(KEY_CCS_KEEP_USER_PASSWORD, keepUserPassword ? VALUE_CCS_KEEP_USER_PASSWORD_ENABLED : VALUE_CCS_KEEP_USER_PASSWORD_DISABLED);
	}

	public synchronized boolean isUserPasswordKept(final Context context)
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		final String isUserPasswordKeptString = accountHelper.getAccountUserData(KEY_CCS_KEEP_USER_PASSWORD);
		// Example: a stored "1" gives true; "0", null or any other string gives false.
		return !(isUserPasswordKeptString == null || !isUserPasswordKeptString.equals(VALUE_CCS_KEEP_USER_PASSWORD_ENABLED));
	}

	/**
	 * Drops only the in-memory cache; the stored data stays, and the next getCCSAccount rebuilds
	 * the account from it.
	 */
	public synchronized void invalidateCCSAccount()
	{
		cachedCCSAccount = null;
	}

	/**
	 * Clears the account password, the auth token, the stored user password and the stored
	 * configuration, then the cache. With no device account it does nothing.
	 */
	public synchronized void logoutCCSAccount(final Context context)
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		final AccountManager accountManager = accountHelper.getAccountManager();
		// Builds the cache if needed so that the account to clear is known; the cache is dropped
		// again at the end.
		final CCSAccount ccsAccount = getCCSAccount(context);
		if (ccsAccount == null)
		{
			return;
		}
		accountManager.setPassword(ccsAccount.getAccount(), null);
		accountHelper.invalidateCachedAuthToken(ccsAccount.getAccount());
		accountHelper.setAccountUserData(KEY_CCS_USER_PASSWORD, null);
		accountHelper.setAccountUserData(KEY_CCS_CONFIGURATION_STRING, null);
		invalidateCCSAccount();
	}

	/**
	 * Sends client data in a fixed order: static data, dynamic data, installed apps only when the
	 * device admin component exists and is active, running apps, running services, and location
	 * only when requested. An exception from any step stops the remaining sends.
	 */
	public void sendHelloRequests(final Context context, final boolean includeLocationData) throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
	{
		final HelloRequester helloRequester = new HelloRequester(context, this);
		helloRequester.sendStaticClientData();
		helloRequester.sendDynamicClientData();
		final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		final ComponentName cortadoDeviceAdmin = CortadoUtils.getCortadoDeviceAdmin(context);
		if (cortadoDeviceAdmin != null && devicePolicyManager.isAdminActive(cortadoDeviceAdmin))
		{
			helloRequester.sendInstalledApplications();
		}

		helloRequester.sendRunningApplications();

		helloRequester.sendRunningServices();
		if (includeLocationData)
		{
			helloRequester.sendLocationData();
		}
	}

	/**
	 * Also builds the cache as a side effect. Returns false when there is no device account or no
	 * stored configuration could be loaded.
	 */
	public boolean isCCSAccountConfigured(final Context context)
	{
		final CCSAccount ccsAccount = getCCSAccount(context);
		return ccsAccount != null && ccsAccount.getConfiguration() != null;
	}

	/**
	 * Runs a one-time logout: the first call finds no marker, logs out and writes one, and later
	 * calls see the marker and do nothing. Only the presence of the marker matters, not its value.
	 */
	public void logoutIfFirstStartForCCSAccount(final Context context)
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		final String legacySessionHandling = accountHelper.getAccountUserData(KEY_CCS_FIRST_START_FOR_CCSACCOUNT);
		if (legacySessionHandling == null)
		{
			logoutCCSAccount(context);
			accountHelper.setAccountUserData(KEY_CCS_FIRST_START_FOR_CCSACCOUNT, "0");
		}
	}

	@Override
	public String getServer() throws LogonFailedException
	{
		// The server host comes from the cached configuration; without a cached account or
		// configuration the caller gets a logon failure instead of a host.
		if (cachedCCSAccount == null || cachedCCSAccount.getConfiguration() == null)
		{
			throw new LogonFailedException();
		}
		return cachedCCSAccount.getConfiguration().getSystemConfiguration().getHostEx();
	}

	/**
	 * Returns whatever token the cached account holds, which is null until a token has been loaded
	 * or saved.
	 */
	@Override
	public TokenCredentials getCredentials()
	{
		return cachedCCSAccount.getTokenCredentials();
	}

	/**
	 * Refreshes the configuration and token from the server whatever the validity of the current
	 * configuration. It uses the password if AccountManager has one, otherwise the cached token,
	 * otherwise it fails with LogonFailedException.
	 */
	public synchronized void forceUpdateConfiguration(final Context context) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
	{
		Logz.d(TAG, "Configuration force update", true, true);
		// Called only to fill the cache, which the next line depends on; the return value is not
		// used.
		getCCSAccount(context);
		final Account account = cachedCCSAccount.getAccount();
		ConfigurationTokenWrapper configurationTokenWrapper;
		final AccountHelper accountHelper = new AccountHelper(context);
		final AccountManager accountManager = accountHelper.getAccountManager();
		if (accountManager.getPassword(account) != null)
		{
			configurationTokenWrapper = requestConfigurationAndToken(context);
		}
		else if (cachedCCSAccount.getTokenCredentials() != null)
		{
			configurationTokenWrapper = requestConfigurationAndTokenByToken(context);
		}
		else
		{
			throw new LogonFailedException();
		}

		// The token is saved before the configuration, so the password and token reset in
		// saveConfiguration, when storage is not allowed, acts on the credentials just stored.
		saveTokenCredentials(context, configurationTokenWrapper.getToken());
		saveConfiguration(context, configurationTokenWrapper.getConfiguration());
	}

	/**
	 * Performs the same refresh as forceUpdateConfiguration, but only when the cached
	 * configuration reports itself invalid; the cache and its configuration must already be
	 * present.
	 */
	@Override
	public void updateConfigurationIfNeeded(final Context context) throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException
	{
		if (!cachedCCSAccount.getConfiguration().isValid())
		{
			Logz.d(TAG, "Configuration invalid", true, true);

			ConfigurationTokenWrapper configurationTokenWrapper;
			final Account account = cachedCCSAccount.getAccount();
			final AccountHelper accountHelper = new AccountHelper(context);
			final AccountManager accountManager = accountHelper.getAccountManager();
			if (accountManager.getPassword(account) != null)
			{
				configurationTokenWrapper = requestConfigurationAndToken(context);
			}
			else if (cachedCCSAccount.getTokenCredentials() != null)
			{
				configurationTokenWrapper = requestConfigurationAndTokenByToken(context);
			}
			else
			{
				throw new LogonFailedException();
			}

			saveTokenCredentials(context, configurationTokenWrapper.getToken());
			saveConfiguration(context, configurationTokenWrapper.getConfiguration());
		}
		else
		{
			Log.d(TAG, "Configuration is valid");
		}
		Log.d(TAG, "Done");
	}

	/**
	 * Reacts to a server notification carried in a response header, and is skipped when the caller
	 * has already handled an update or passes no connection. The header value is parsed as a
	 * decimal long, so a non-numeric value throws NumberFormatException. The reload runs only when
	 * every bit of the mask is set.
	 */
	@Override
	public void updateConfigurationIfNeeded(final Context context, final HttpsURLConnection connection, final boolean isHandledConfigurationUpdate) throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException
	{
		if(isHandledConfigurationUpdate)
		{
			Logz.d(TAG, "Skip configuration update", true, false);
			return;
		}
		if(connection == null)
		{
			return;
		}
		final Account account = cachedCCSAccount.getAccount();
		final String messageNumberHeaderValue = connection.getHeaderField(HEADER_CORTADO_NOTIFY);
		// Bit 8 of the X-Notify header signals a configuration change
		if (!TextUtils.isEmpty(messageNumberHeaderValue) && (Long.parseLong(messageNumberHeaderValue) & BITMASK_NOTIFY_RELOAD_CONFIGURATION) == BITMASK_NOTIFY_RELOAD_CONFIGURATION)
		{
			// The flag is visible through isNotifiedConfigurationUpdating while the reload runs,
			// and the finally block clears it whether the reload succeeds or throws.
			isNotifiedConfigurationUpdating = true;
			try
			{
				// Uses only the cached token, not the stored password. Afterwards it confirms the
				// notification to the server with the account name and the stored user password.
				final ConfigurationTokenWrapper configurationTokenWrapper = requestConfigurationAndTokenByToken(context);
				saveTokenCredentials(context, configurationTokenWrapper.getToken());
				saveConfiguration(context, configurationTokenWrapper.getConfiguration());
				final HelloRequester helloRequester = new HelloRequester(context, this);
				helloRequester.sendNotifyConfirmation(getServer(), account.name, getUserPassword(context), "8");
			}
			catch (HttpResponseException | XCBStatusException | ConnectFailedException | IOException | LogonFailedException | ServerLicenseException | NotificationException e)
			{
				throw e;
			}
			finally
			{
				isNotifiedConfigurationUpdating = false;
			}
		}
	}

	/**
	 * Saves the token that the server returned in the token response header; an empty or missing
	 * header, or a null connection, keeps the current token.
	 */
	@Override
	public synchronized void updateTokenFromResponse(final Context context, final HttpsURLConnection connection)
	{
		if(connection == null)
		{
			return;
		}
		final String tokenHeaderValue = connection.getHeaderField(HEADER_X_TOKEN);
		if (!TextUtils.isEmpty(tokenHeaderValue))
		{
			saveTokenCredentials(context, tokenHeaderValue);
		}
	}

	/**
	 * Fetches a new token and configuration with the stored password unless told to skip. Returns
	 * false only when one of the listed request exceptions occurs; a skipped or successful update
	 * returns true.
	 */
	@Override
	public synchronized boolean updateTokenFromAccountManager(final Context context, final boolean skipTokenUpdate) throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException
	{
		if(!skipTokenUpdate)
		{
			Logz.d(TAG, "Start token update", true, false);
			isTokenUpdating = true;
			try
			{
				final ConfigurationTokenWrapper configurationTokenWrapper = requestConfigurationAndToken(context);
				saveTokenCredentials(context, configurationTokenWrapper.getToken());
				saveConfiguration(context, configurationTokenWrapper.getConfiguration());
			}
			catch (HttpResponseException | XCBStatusException | ConnectFailedException | IOException | LogonFailedException | ServerLicenseException | NotificationException e)
			{
				return false;
			}
			finally
			{
				isTokenUpdating = false;
			}
		}
		else
		{
			Logz.d(TAG, "Skip token update", true, false);
		}
		return true;
	}

	@Override
	public boolean isTokenUpdating()
	{
		return isTokenUpdating;
	}

	@Override
	public boolean isNotifiedConfigurationUpdating()
	{
		return isNotifiedConfigurationUpdating;
	}

	/**
	 * Reads the version from the cached configuration; saveConfiguration also records it through
	 * EnvironmentInfo.
	 */
	@Override
	public String getServerVersion()
	{
		return cachedCCSAccount.getConfiguration().getServerInformation().getVersion();
	}

	/**
	 * Makes a password-based request. The server address comes from the server value stored in the
	 * account's user data, not from the configuration host that getServer returns.
	 */
	private ConfigurationTokenWrapper requestConfigurationAndToken(final Context context) throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		final ConfigurationRequester configurationRequester = new ConfigurationRequester(context);
		final String server = accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_SERVER);
		final Account account = cachedCCSAccount.getAccount();
		final AccountManager accountManager = accountHelper.getAccountManager();
		final String password = accountManager.getPassword(account);
		return configurationRequester.requestTokenAndGetConfiguration(server, account.name, password);
	}

	/**
	 * Makes a token-based request against the same stored server address, using the token
	 * credentials of the cached account.
	 */
	public ConfigurationTokenWrapper requestConfigurationAndTokenByToken(final Context context) throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException
	{
		final AccountHelper accountHelper = new AccountHelper(context);
		final ConfigurationRequester configurationRequester = new ConfigurationRequester(context);
		final String server = accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_SERVER);
		return configurationRequester.requestTokenAndGetConfiguration(server, cachedCCSAccount.getTokenCredentials());
	}

	/**
	 * Checks credentials against the server with the same priority as the refresh methods: the
	 * stored password first, then the cached token, otherwise LogonFailedException.
	 */
	public synchronized void verifyCredentials(final Context context) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
	{
		final AccountManager accountManager = new AccountHelper(context).getAccountManager();
		final AccountHelper accountHelper = new AccountHelper(context);
		final CCSAccount ccsAccount = getCCSAccount(context);
		final String server = accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_SERVER);
		final Account account = ccsAccount.getAccount();
		final HelloRequester helloRequester = new HelloRequester(context, false, this);
		if(accountManager.getPassword(account)!= null)
		{
			helloRequester.verifyCredentials(server, account.name, accountManager.getPassword(account));
		}
		else if (ccsAccount.getTokenCredentials() != null)
		{
			helloRequester.verifyCredentials(server, ccsAccount.getTokenCredentials());
		}
		else
		{
			throw new LogonFailedException();
		}
	}

}
