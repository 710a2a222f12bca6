/*
 * Decides on a loader thread what the app does at start-up, returning an InitResult instead of
 * throwing. It may log out first, then reads one configuration from restrictions and one from the
 * URL repository, and compares them with any existing account. With an account present, it removes
 * the account, sends the user to login, or updates the account's user data and then loads a token
 * and configuration. Without an account, it builds a login intent. A valid restriction
 * configuration always takes precedence over a URL one. Token loading runs through
 * getTokenForAccount, getTokenBundle and checkTokenResult.
 */
package com.vellevio.mobileprint.init

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.AsyncTaskLoader
import android.text.TextUtils
import com.vellevio.account.authenticate.AccountConstants
import com.vellevio.account.authenticate.AccountHelper
import com.vellevio.account.authenticate.CortadoAccountAuthenticator
import com.vellevio.account.ccs.CCSAccount
import com.vellevio.account.ccs.CCSAccountManager
import com.vellevio.account.exception.AccountNotRemovedException
import com.vellevio.account.login.LoginActivity
import com.vellevio.android.httplibrary.exception.NotificationException
import com.vellevio.android.httplibrary.request.configuration.ConfigurationRequester
import com.vellevio.android.utilslibrary.generic.GenericUtils
import com.vellevio.android.utilslibrary.generic.VersionUtils
import com.vellevio.mobileprint.configuration.MobilePrintConfiguration
import com.vellevio.mobileprint.configuration.MobilePrintConfigurationHelper
import com.vellevio.mobileprint.configuration.MobilePrintConfigurationRepository
import java.io.IOException

class InitLoader(context: Context, private val options: Bundle?) : AsyncTaskLoader<InitResult>(context) {
    /**
     * All four are assigned at the start of loadInBackground and read by the private methods, so
     * none of those methods may run before it.
     */
    private lateinit var accountHelper: AccountHelper
    private lateinit var ccsAccountManager: CCSAccountManager
    private lateinit var androidAccountManager: AccountManager
    private lateinit var configurationHelper: MobilePrintConfigurationHelper

    override fun onStartLoading() {
        super.onStartLoading()
        // Nothing is cached between runs, so each start of loading repeats the whole decision.
        forceLoad()
    }

    override fun loadInBackground(): InitResult? {
        accountHelper = AccountHelper(context)
        configurationHelper = MobilePrintConfigurationHelper(context)

        androidAccountManager = accountHelper.accountManager
        ccsAccountManager = CCSAccountManager.getInstance()

        // Runs before any configuration is read or the account check is made, so a requested
        // logout comes first.
        logoutIfNecessary()

        val restrictionConfiguration = getConfigurationFromRestrictions()
        val urlConfiguration = getConfigurationFromURL()

        // A configuration counts only when it is non-null and isValid; a URL configuration that is
        // present but invalid is treated like none.
        val isRestrictionConfigurationValid = restrictionConfiguration != null && restrictionConfiguration.isValid
        val isUrlConfigurationValid = urlConfiguration != null && urlConfiguration.isValid

        val initResult: InitResult
        if (accountHelper.doesCortadoAccountExist()) {
            val ccsAccount = ccsAccountManager.getCCSAccount(context)
            if (isRestrictionConfigurationValid) {
                /*
                Check if the account credentials that we retrieved are equal to the credentials that we have.
                * */
                if (!areAccountsEqual(restrictionConfiguration!!)) {
                    // The existing account is removed and the loader returns at once, without
                    // opening login in this run.
                    return removeAccount(ccsAccount.account)
                }
            }

            if (!isRestrictionConfigurationValid && isUrlConfigurationValid) {
                if (!areAccountsEqual(urlConfiguration!!)) {
                    // Only checked when no valid restriction configuration exists. On a server or
                    // user mismatch, the user is sent to login with the URL values and the
                    // existing account is left in place.
                    return startNewAccountResult(urlConfiguration, AccountConstants.VALUE_CONFIGURATION_TYPE_URL)
                }
            }

            when {
                // Restriction values win, and with neither valid nothing is updated.
                isRestrictionConfigurationValid -> updateAccount(restrictionConfiguration!!)
                isUrlConfigurationValid -> updateAccount(urlConfiguration!!)
            }

            // With neither configuration valid, the stored type is overwritten with manual.
            checkConfigurationType(isRestrictionConfigurationValid, isUrlConfigurationValid)
            initResult = initAccount(ccsAccount)
        } else {
            // No account: the first valid source prefills login, and with none, login starts in
            // manual mode with no prefilled values.
            initResult = when {
                isRestrictionConfigurationValid -> {
                    startNewAccountResult(restrictionConfiguration, AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION)
                }
                isUrlConfigurationValid -> {
                    startNewAccountResult(urlConfiguration, AccountConstants.VALUE_CONFIGURATION_TYPE_URL)
                }
                else -> {
                    startNewAccountResult(null, AccountConstants.VALUE_CONFIGURATION_TYPE_MANUAL)
                }
            }
        }

        return initResult
    }

    private fun logoutIfNecessary() {
        // A null bundle or a missing key means no logout, since Bundle.getBoolean defaults to
        // false.
        if (options != null && options.getBoolean(EXTRA_LOGOUT)) {
            CCSAccountManager.getInstance().logoutCCSAccount(context)
        }
    }

    private fun getConfigurationFromRestrictions(): MobilePrintConfiguration? {
        return configurationHelper.getConfigurationFromRestrictions()
    }

    private fun getConfigurationFromURL(): MobilePrintConfiguration? {
        // The same repository is cleared in startNewAccountResult for URL-type starts.
        return MobilePrintConfigurationRepository(context).getConfiguration()
    }

    private fun areAccountsEqual(configuration: MobilePrintConfiguration): Boolean {
        // Matches on server and user name only; display name and force-auth differences are
        // applied by updateAccount instead.
        return accountHelper.doesAccountExistWithCredentials(configuration.server, configuration.userName)
    }

    /**
     * The stored configuration is checked only when the token step gives INIT_SESSION_LOADED. A
     * null configuration gives an error result, and an invalid one is fetched again with the host,
     * account name and stored password, then saved. Any other token result, such as
     * confirm-authentication, is returned unchanged.
     */
    private fun initAccount(ccsAccount: CCSAccount): InitResult {
        val cortadoAccount = ccsAccount.account

        val initResult = getTokenForAccount(cortadoAccount)
        if (initResult.resultCode == InitResult.INIT_SESSION_LOADED) {
            if (ccsAccount.configuration == null) {
                return InitResult(InitResult.INIT_ERROR_OCCURRED, null, IOException("ConfigurationIsNull"))
            }

            if (!ccsAccount.configuration.isValid) {
                try {
                    val requester = ConfigurationRequester(context)
                    val configuration = requester.getConfiguration(
                            ccsAccount.configuration.systemConfiguration.hostEx,
                            cortadoAccount.name,
                            androidAccountManager.getPassword(cortadoAccount))
                    ccsAccountManager.saveConfiguration(context, configuration)
                } catch (e: Exception) {
                    return InitResult(InitResult.INIT_ERROR_OCCURRED, null, e)
                }

            }
        }
        return initResult
    }

    /**
     * With a stored password, the configuration is force-updated before the token is fetched, and
     * a failure in either goes to the authenticator's onError, whose bundle is then checked like a
     * token bundle. Without a password, only the token is fetched and a failure becomes an error
     * result directly.
     */
    private fun getTokenForAccount(account: Account): InitResult =
            if (androidAccountManager.getPassword(account) != null) {
                val tokenBundle = try {
                    ccsAccountManager.forceUpdateConfiguration(context)
                    getTokenBundle(account)
                } catch (e: Exception) {
                    CortadoAccountAuthenticator.onError(context, e, null, accountHelper)
                }
                checkTokenResult(account, tokenBundle)
            } else {
                try {
                    checkTokenResult(account, getTokenBundle(account))
                } catch (e: Exception) {
                    InitResult(InitResult.INIT_ERROR_OCCURRED, null, e)
                }
            }

    /**
     * On Oreo and later, the cached token is peeked first and, if non-empty, packed under the same
     * keys AccountManager returns. An empty or null token falls back to the authenticator's
     * getAuthToken. Older versions block on the AccountManager future with notifyAuthFailure
     * false, so a needed prompt comes back as KEY_INTENT rather than a notification.
     */
    private fun getTokenBundle(account: Account): Bundle {
        var result = Bundle()

        if (VersionUtils.isDeviceOreoOrGreater()) {
            val token = androidAccountManager.peekAuthToken(account, accountHelper.tokenType)
            if (TextUtils.isEmpty(token)) {
                result = CortadoAccountAuthenticator.getAuthToken(
                        context,
                        null,
                        account,
                        accountHelper.tokenType)
            } else {
                result.putString(android.accounts.AccountManager.KEY_ACCOUNT_NAME, account.name)
                result.putString(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, account.type)
                result.putString(android.accounts.AccountManager.KEY_AUTHTOKEN, token)
            }
        } else {
            val accountManagerFuture = androidAccountManager.getAuthToken(
                    account,
                    accountHelper.tokenType,
                    null,
                    false,
                    null,
                    null)

            result = accountManagerFuture.result
        }

        return result
    }

    private fun checkTokenResult(account: Account, tokenBundle: Bundle): InitResult {
            return try {
                // Precedence matters: a bundle holding KEY_INTENT asks for confirmation even if it
                // also holds an error code.
                if (tokenBundle.containsKey(android.accounts.AccountManager.KEY_INTENT)) {
                    InitResult(InitResult.INIT_CONFIRM_AUTHENTICATION, tokenBundle)
                } else if (tokenBundle.containsKey(android.accounts.AccountManager.KEY_ERROR_CODE)) {
                    throw IOException(tokenBundle.getString(android.accounts.AccountManager.KEY_ERROR_MESSAGE))
                } else {
                    ccsAccountManager.updateTokenCredentials(context)
                    if (!ccsAccountManager.isUserPasswordKept(context)) {
                        // Dropping the cached token when the password is not kept means the next
                        // peekAuthToken finds none and a fresh token is requested.
                        accountHelper.invalidateCachedAuthToken(account)
                    }
                    InitResult(InitResult.INIT_SESSION_LOADED, tokenBundle)
                }
            } catch (e: Exception) {
                if (e is IOException) {
                    val message = e.message ?: ""
                    if (message.contains("Notification")) {
                        // Notification errors arrive as comma-separated fields: text first, then two numeric values
                        val notificationFields = message.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        return InitResult(
                                InitResult.INIT_ERROR_OCCURRED,
                                null,
                                NotificationException(
                                        java.lang.Long.parseLong(notificationFields[1]),
                                        java.lang.Long.parseLong(notificationFields[2]),
                                        notificationFields[0]))
                    }
                }
                // Any other exception, or an IOException whose message lacks "Notification",
                // becomes a plain error result.
                e.printStackTrace()
                InitResult(InitResult.INIT_ERROR_OCCURRED, null, e)
            }
    }

    /**
     * A false return from removeAccount becomes an error wrapping AccountNotRemovedException.
     */
    private fun removeAccount(account: Account): InitResult =
            if (accountHelper.removeAccount(account)) {
                InitResult(InitResult.INIT_REMOVED_EXISTING_ACCOUNT, null)
            } else {
                InitResult(InitResult.INIT_ERROR_OCCURRED, null, AccountNotRemovedException())
            }

    private fun startNewAccountResult(configuration: MobilePrintConfiguration?, configurationType: String): InitResult {
        if (configurationType == AccountConstants.VALUE_CONFIGURATION_TYPE_URL) {
            // Clearing keeps the same URL configuration from being read again on the next run.
            MobilePrintConfigurationRepository(context).clearConfiguration()
        }

        val initBundle = Bundle()
        val initLoginIntent = Intent(context, LoginActivity::class.java)

        val loginBundle = Bundle()
        // Every value goes in as a string, booleans included, via getBooleanAsString.
        loginBundle.putString(AccountConstants.KEY_ACCOUNT_START_FROM_APP, GenericUtils.getBooleanAsString(true))
        loginBundle.putString(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE, configurationType)

        if (configuration != null) {
            loginBundle.putString(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER, configuration.server)
            loginBundle.putString(AccountConstants.KEY_ACCOUNT_USER_NAME, configuration.userName)
            loginBundle.putString(AccountConstants.KEY_ACCOUNT_DISPLAY_NAME, configuration.displayName)
            loginBundle.putString(AccountConstants.KEY_ACCOUNT_FORCE_AUTH,
                    GenericUtils.getBooleanAsString(configuration.forceAuth))
        }

        initLoginIntent.putExtra(LoginActivity.LOGIN_BUNDLE, loginBundle)

        initBundle.putParcelable(InitActivity.INIT_LOGIN_BUNDLE, initLoginIntent)

        // Returned under this code even when an account exists but the URL configuration names
        // another user.
        return InitResult(InitResult.INIT_NO_ACCOUNT_FOUND, initBundle)
    }

    private fun updateAccount(config: MobilePrintConfiguration) {
        // Server and user name are not written here; a mismatch of either is handled earlier by
        // removal or a new login.
        accountHelper.setAccountUserData(AccountConstants.KEY_ACCOUNT_DISPLAY_NAME, config.displayName)
        accountHelper.setAccountUserData(AccountConstants.KEY_ACCOUNT_FORCE_AUTH,
                GenericUtils.getBooleanAsString(config.forceAuth))
    }

    private fun checkConfigurationType(isRestrictionConfigurationValid: Boolean, isUrlConfigurationValid: Boolean) {
        when {
            isRestrictionConfigurationValid -> {
                accountHelper.setAccountUserData(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE, AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION)
            }
            isUrlConfigurationValid -> {
                accountHelper.setAccountUserData(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE, AccountConstants.VALUE_CONFIGURATION_TYPE_URL)
            }
            else -> {
                accountHelper.setAccountUserData(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE, AccountConstants.VALUE_CONFIGURATION_TYPE_MANUAL)
            }
        }
    }

    companion object {
        const val LOADER_ID = 194286
        /**
         * Key read from options by logoutIfNecessary.
         */
        const val EXTRA_LOGOUT = "extraLogout"
    }
}
