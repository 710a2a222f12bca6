/*
 * Shows a login form for server, user name and password inside a navigation drawer, pre-filled
 * from a Bundle passed in the launching Intent and refreshed whenever managed app restrictions
 * change. Text changes enable the login button only when all three fields are non-blank. Pressing
 * it, or Done/Enter on the password field, restarts a Loader that builds a LoginLoader from the
 * field values and the shared bundle. The result comes back as a sticky EventBus
 * LoginFinishedEvent, not through onLoadFinished, so it is only handled while the activity is
 * registered between onResume and onPause. On success the password and auth token are stored
 * through AccountManager and the result Intent is handed to the caller; on error the form is
 * re-enabled and a dialog is shown.
 */
package com.vellevio.account.login

import android.accounts.Account
import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.vellevio.account.R
import com.vellevio.account.authenticate.AccountConstants
import com.vellevio.account.authenticate.AccountHelper
import com.vellevio.account.ccs.CCSAccountManager
import com.vellevio.account.errorhandling.SimpleErrorDialogFragment
import com.vellevio.android.utilslibrary.generic.CortadoUtils
import com.vellevio.android.utilslibrary.generic.GenericUtils

import kotlinx.android.synthetic.main.layout_login_drawer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own Loader callbacks and as the one TextWatcher for all three input fields.
 */
class LoginActivity :
    AppCompatActivity(),
    LoaderManager.LoaderCallbacks<Intent>,
    TextWatcher {

    companion object {
        /**
         * Extra holding the account Bundle that onCreate reads into accountBundle; every prepare
         * step and onCreateLoader read that bundle afterwards.
         */
        const val LOGIN_BUNDLE = "loginBundle"
        /**
         * Optional message shown once in an error dialog when the screen opens.
         */
        const val EXTRA_LOGOUT_MESSAGE = "extraLogoutMessage"
    }

    /**
     * Shared mutable account data: taken from the launching Intent, overwritten by
     * restrictionReceiver, and updated with the typed server and user name in onCreateLoader
     * before it is passed to LoginLoader.
     */
    private lateinit var accountBundle: Bundle
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var accountHelper: AccountHelper

    /**
     * Registered only while resumed; it copies the managed restrictions into accountBundle, then
     * re-fills the server and user name fields and possibly locks them.
     */
    private val restrictionReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            val restrictionsManager = context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager?

            if (restrictionsManager != null) {
                val appRestrictions = restrictionsManager.applicationRestrictions

                // A missing restriction stores null, and Bundle.getString(key, "") returns "" for
                // a null value, so the matching field is cleared rather than left unchanged.
                accountBundle.putString(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER, appRestrictions.getString("Endpoint", null))
                accountBundle.putString(AccountConstants.KEY_ACCOUNT_USER_NAME, appRestrictions.getString("LogonName", null))
                accountBundle.putString(AccountConstants.KEY_ACCOUNT_DISPLAY_NAME, appRestrictions.getString("DisplayName", null))
                // Stored as a string so isSavePasswordAllowed can read it back with
                // GenericUtils.getStringAsBoolean.
                accountBundle.putString(AccountConstants.KEY_ACCOUNT_FORCE_AUTH, GenericUtils.getBooleanAsString(appRestrictions.getBoolean("ForceAuthOnStartup", false)))
                // Marking the source as restrictions is what lets prepareCredentials lock the
                // fields.
                accountBundle.putString(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE, AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION)
                // prepareCredentials only ever disables fields, so a field locked here stays
                // locked for the life of the activity.
                prepareServerTextField()
                prepareUserNameTextField()
                prepareCredentials()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login_drawer)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Must be assigned before prepare(), because the text-field steps read from it.
        accountBundle = intent.getBundleExtra(LOGIN_BUNDLE)
        accountHelper = AccountHelper(this)
        prepare()
        val logoutMessage = intent.getStringExtra(EXTRA_LOGOUT_MESSAGE)
        // Removed after reading so the message is consumed once from this Intent.
        intent.removeExtra(EXTRA_LOGOUT_MESSAGE)
        if (!logoutMessage.isNullOrBlank()) {
            showError(logoutMessage)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the drawer indicator after the drawer state has been restored; drawerToggle exists
        // by now because prepare() runs in onCreate.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Lets the toggle consume the home button so it opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Registering delivers any pending sticky LoginFinishedEvent, so a login that finished
        // while paused is handled on resume.
        EventBus.getDefault().register(this)
        val intentFilter = IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
        registerReceiver(restrictionReceiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()

        EventBus.getDefault().unregister(this)
        unregisterReceiver(restrictionReceiver)
    }

    /**
     * The order matters: the watchers are attached before the fields are filled, and prepareLogin
     * then disables the button regardless. This is consistent because the password is still empty
     * at this point.
     */
    private fun prepare() {

        clearNotification()
        prepareActionBar()
        prepareTextFields()
        prepareServerTextField()
        prepareUserNameTextField()
        prepareCredentials()
        prepareLogin()
        setCopyrightAndVersion()
        setOnNavigationItemClickListener()
    }

    private fun clearNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Dismisses the login-needed notification by its id, since the user is now on the login
        // screen.
        notificationManager.cancel(AccountConstants.NOTIFICATION_ID_LOGIN_NEEDED)
    }

    private fun prepareActionBar(){
        supportActionBar?.title = ""
        drawerToggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_ok, R.string.app_close)
        drawer.addDrawerListener(drawerToggle)
        // Together with drawerToggle, this makes the home button toggle the drawer.
        supportActionBar?.setHomeButtonEnabled(true)
    }

    private fun prepareTextFields(){
        server.addTextChangedListener(this@LoginActivity)
        username.addTextChangedListener(this@LoginActivity)
        password.addTextChangedListener(this@LoginActivity)
    }

    private fun prepareServerTextField() {
        // The server is shown without its protocol scheme; onCreateLoader compares against the
        // same stripped form and adds an SSL scheme back.
        server.setText(accountHelper.removeProtocolScheme(accountBundle.getString(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER, "")))
    }

    private fun prepareUserNameTextField() {
        username.setText(accountBundle.getString(AccountConstants.KEY_ACCOUNT_USER_NAME, ""))
    }

    private fun prepareCredentials() {
        // Fields are locked only for restriction-based configuration with a non-blank value, so an
        // empty Endpoint still lets the user type a server.
        if (accountBundle.getString(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE) == AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION) {
            if (!accountBundle.getString(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER, "").isNullOrBlank()) {
                server.isEnabled = false
            }
            if (!accountBundle.getString(AccountConstants.KEY_ACCOUNT_USER_NAME, "").isNullOrBlank()) {
                username.isEnabled = false
            }
        }
    }

    private fun preparePassword() {
        if (server.text.toString().isBlank()) {
            server.requestFocus()
        } else if (username.text.toString().isBlank()) {
            username.requestFocus()
        } else {
            password.requestFocus()
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        addEditTextTouchListener()
        addSoftKeyboardListener()
    }

    private fun addEditTextTouchListener() {
        password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, loginButton.height - (loginButton.height - scrollView.height) / 2)
                }
            }
        })
    }

    private fun addSoftKeyboardListener() {
        if (scrollView != null) {
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    if (scrollView.rootView.height - scrollView.height > 50 ) {
                        scrollView.smoothScrollTo(0, loginButton.height - (loginButton.height - scrollView.height) / 2)
                    }
                }
            })
        }
    }

    private fun prepareLogin() {
        disableLoginButton()
        loginButton.setOnClickListener { login() }
        // Returning true for every action means the keyboard's default handling never runs for the
        // password field.
        password.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    login()
                }
                return true
            }

        })
    }

    private fun setCopyrightAndVersion() {

        val textCopyright = navigation.menu.findItem(R.id.navigation_copyright).actionView.findViewById<TextView>(R.id.copyright_text)
        textCopyright.text = getString(R.string.copyright, getString(R.string.year))

        val textVersion = navigation.menu.findItem(R.id.navigation_copyright_version).actionView.findViewById<TextView>(R.id.copyright_version)
        textVersion.text = GenericUtils.getVersionString(this)
    }

    private fun setOnNavigationItemClickListener() {
        navigation.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {

            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                // Each known item opens a link taken from a string resource; any other id only
                // closes the drawer.
                when (item.itemId) {
                    R.id.navigation_about -> {
                        CortadoUtils.openLink(this@LoginActivity, getString(R.string.link_about))
                    }
                    R.id.navigation_data_protection -> {
                        CortadoUtils.openLink(this@LoginActivity, getString(R.string.link_data_protection))
                    }
                    R.id.navigation_imprint -> {
                        CortadoUtils.openLink(this@LoginActivity, getString(R.string.link_imprint))
                    }
                    R.id.navigation_help -> {
                        CortadoUtils.openLink(this@LoginActivity, getString(R.string.link_help))
                    }
                }

                drawer.closeDrawers()
                // Returning false leaves the tapped item unhighlighted.
                return false
            }

        })
    }

    /**
     * Locks the password and switches the view switcher to its second child while the request
     * runs.
     */
    private fun login() {

        password.isEnabled = false
        loginViewSwitcher.displayedChild = 1
        // restartLoader with id 0 drops any previous loader, so each attempt calls onCreateLoader
        // with the current field values; forceLoad starts the load straight away.
        supportLoaderManager.restartLoader(0, null, this).forceLoad()
    }

    // EventBus Method, so it cannot be private
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoginFinishedEvent(loginFinishedEvent: LoginFinishedEvent) {

        val resultIntent = loginFinishedEvent.resultIntent
        // Removed so that the next register in onResume does not deliver the same result again.
        EventBus.getDefault().removeStickyEvent(loginFinishedEvent)
        // An absent KEY_ERROR extra means success; otherwise the form is restored to the same
        // state as before login() ran.
        if (resultIntent.getStringExtra(LoginLoader.KEY_ERROR) == null) {
            updateAccount(resultIntent)
        } else {
            password.isEnabled = true
            loginViewSwitcher.displayedChild = 0
            showError(resultIntent.getStringExtra(LoginLoader.KEY_ERROR))
        }
    }

    private fun showError(errorMessage: String) {
        val dialogTitle = getString(R.string.error_login_title)
        SimpleErrorDialogFragment.newInstance(dialogTitle, errorMessage).show(supportFragmentManager, "errorDialog")
    }

    private fun updateAccount(accountData: Intent) {

        // A new AccountHelper shadows the field of the same name here.
        val accountHelper = AccountHelper(this)

        // The account identity, password and token all come from extras of the loader's result
        // Intent.
        val account = Account(accountData.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                accountData.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE))

        val accountManager = accountHelper.accountManager
        accountManager.setPassword(account, accountData.getStringExtra(LoginLoader.KEY_PASSWORD))
        accountManager.setAuthToken(account, accountHelper.getTokenType(), accountData.getStringExtra(AccountManager.KEY_AUTHTOKEN))
        // The same result Intent is returned to the caller before the activity closes.
        setResult(RESULT_OK, accountData)
        finish()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Intent> {

        // If stripping the stored server gives exactly the text in the field, the stored value
        // keeps its original form; otherwise the typed text replaces it.
        val modifiedServer = accountHelper.removeProtocolScheme(accountBundle.getString(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER, ""))

        if (modifiedServer != server.text.toString()) {
            accountBundle.putString(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER, server.text.toString())
        }

        // The connection address always gets an SSL scheme added, whichever server value was kept
        // above.
        accountBundle.putString(AccountConstants.KEY_ACCOUNT_SERVER, accountHelper.addSSLProtocolScheme(server.text.toString()))
        accountBundle.putString(AccountConstants.KEY_ACCOUNT_USER_NAME, username.text.toString())

        // The password goes straight to the loader and is not written into accountBundle.
        return LoginLoader(applicationContext, password.text.toString(), isSavePasswordAllowed(), accountBundle)
    }

    private fun isSavePasswordAllowed(): Boolean {

        // Both flags are per-account user data read through AccountHelper.
        val pwdSavedDevice = accountHelper.getAccountUserData(CCSAccountManager.KEY_CCS_LOCAL_PASSWORD_STORAGE_ENABLED)
        val pwdSavedServer = accountHelper.getAccountUserData(CCSAccountManager.KEY_CCS_LOCAL_PASSWORD_STORAGE_ALLOWED)

        // When both flags are present, saving is allowed only if both equal "1": for example,
        // device "1" and server "0" gives false. If either is blank or missing, the result is the
        // negation of the force-auth flag, read with a default of "0" when absent.
        return if (!(pwdSavedDevice.isNullOrBlank()) && !(pwdSavedServer.isNullOrBlank())) {
            (pwdSavedDevice == "1" && pwdSavedServer == "1")
        } else
            !(GenericUtils.getStringAsBoolean(accountBundle.getString(AccountConstants.KEY_ACCOUNT_FORCE_AUTH, "0")))
    }

    override fun onLoaderReset(loader: Loader<Intent>?) {
        // Do nothing
    }

    /**
     * The result is handled in onLoginFinishedEvent, so nothing happens here.
     */
    override fun onLoadFinished(loader: Loader<Intent>?, data: Intent?) {
        // Do nothing
    }

    /**
     * A disabled button is also dimmed to 40% opacity as a visual cue.
     */
    private fun disableLoginButton() {
        loginButton.alpha = 0.4f
        loginButton.isEnabled = false
    }

    private fun enableLoginButton() {
        loginButton.alpha = 1f
        loginButton.isEnabled = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // not used
    }

    /**
     * One handler serves all three fields, so it checks every field whatever changed; a password
     * of only spaces counts as blank and keeps the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {

        val nonEmptyFields = !server.text.toString().isBlank() &&
                !username.text.toString().isBlank() &&
                !password.text.toString().isBlank()

        if (nonEmptyFields) {
            enableLoginButton()
        } else {
            disableLoginButton()
        }
    }
}
