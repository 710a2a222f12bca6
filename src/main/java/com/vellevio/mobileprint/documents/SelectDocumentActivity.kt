/*
 * Lets the user pick a document with the system document picker and hands it on for printing,
 * inside a navigation drawer that shows account details and links. onCreate wires up the drawer,
 * the header texts and the listeners once through prepare. Each onResume checks the account's user
 * rights and shows either the pick button or a printing-disabled notice. A picked URI goes to
 * ConvertContentUriActivity, and the Document it returns is passed to PrintDialogActivity; the two
 * steps are told apart by request code. While printing is disabled, pull-to-refresh runs
 * UpdateConfigurationLoader and re-checks the rights once it finishes without an exception.
 */
package com.vellevio.mobileprint.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.NavigationView
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.vellevio.account.authenticate.AccountConstants
import com.vellevio.account.authenticate.AccountHelper
import com.vellevio.account.ccs.CCSAccount
import com.vellevio.account.ccs.CCSAccountManager
import com.vellevio.account.ccs.configuration.Configuration
import com.vellevio.account.ccs.configuration.UserRights
import com.vellevio.android.utilslibrary.generic.CortadoUtils
import com.vellevio.android.utilslibrary.generic.GenericUtils
import com.vellevio.android.utilslibrary.logging.Logz
import com.vellevio.mobileprint.R
import com.vellevio.mobileprint.configuration.managed.ManagedConfigurationFragmentActivity
import com.vellevio.mobileprint.errorhandling.ExceptionManager
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity

import kotlinx.android.synthetic.main.main_drawer_layout.*

class SelectDocumentActivity : ManagedConfigurationFragmentActivity(), SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Exception?>
{
    // Created in prepare during onCreate; both the display-name and the server-name setup read
    // account data through it.
    private lateinit var accountHelper: AccountHelper
    // Assigned in prepareActionBar. onPostCreate, onConfigurationChanged and onOptionsItemSelected
    // all use it, so prepare must run in onCreate before any of them.
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_drawer_layout)
        setSupportActionBar(toolbar)
        prepare()

    }


    override fun onResume()
    {
        super.onResume()
        // Rights are re-read on every resume, so the button state follows the current
        // configuration each time the screen comes back to the foreground.
        showContent()
    }
    private fun showContent(){

        val ccsAccountManager: CCSAccountManager = CCSAccountManager.getInstance()
        val ccsAccount: CCSAccount = ccsAccountManager.getCCSAccount(this)
        val configuration: Configuration = ccsAccount.configuration
        val userRights: UserRights = configuration.userRights

        // Printing counts as enabled if either HTTP or Wi-Fi printing is allowed. The disabled
        // notice appears only when both checks report false.
        val printingEnabled = userRights.isPrintByHTTPEnabled(false) ||
                              userRights.isPrintByWifiEnabled(false)

        when    {
            printingEnabled ->  showButton()
            printingEnabled.not() -> showPrintDisabledNotification()
        }


    }



    override fun onPostCreate(savedInstanceState: Bundle?)
    {
        super.onPostCreate(savedInstanceState)
        // Runs after state restore, so the toggle icon matches whether the drawer came back open
        // or closed.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration?)
    {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean
    {
        // The toggle consumes taps on the home/drawer button; any other item falls through to the
        // base class.
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    private fun prepare()
    {
        accountHelper = AccountHelper(this)

        prepareActionBar()
        setDisplayName()
        setServerName()
        setCopyright()

        setOnNavigationItemClickListener()
        setSwipeRefreshLayout()
        setButton()
    }

    private fun prepareActionBar()
    {
        drawerToggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_ok, R.string.app_close)

        drawer.addDrawerListener(drawerToggle)

        supportActionBar?.setHomeButtonEnabled(true)
    }

    private fun setDisplayName()
    {
        var name: String? = null

        // Where the name comes from depends on the configuration type. Restriction-configured
        // accounts read "DisplayName" from the application restrictions, and all others read the
        // display name stored in the account user data.
        when (accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE))
        {
            AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION ->
            {
                // The nullable cast and the safe calls below mean a missing service or bundle
                // leaves name null, which is then handled by the fallback.
                val restrictionsManager = getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager?

                val restrictions = restrictionsManager?.applicationRestrictions

                name = restrictions?.getString("DisplayName", null)
            }

            else ->
            {

                name = accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_DISPLAY_NAME)
            }
        }

        // Example: if the restriction bundle has no DisplayName or holds "", name is replaced by
        // the account's own name.
        if (name.isNullOrEmpty())
        {
            name = accountHelper.cortadoAccount.name
        }

        navigation.getHeaderView(0)
                .findViewById<TextView>(R.id.username)
                .setText(name)
    }

    private fun setServerName()
    {
        val name = accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_ORIGINAL_SERVER)

        // The server text lives in the action view of a drawer menu item, not in the header view.
        navigation.menu.findItem(R.id.navigation_server)
                .actionView
                .findViewById<TextView>(R.id.server)
                .setText(accountHelper.removeProtocolScheme(name))
    }

    private fun setCopyright()
    {
        navigation.menu.findItem(R.id.navigation_copyright)
                .actionView
                .findViewById<TextView>(R.id.copyright_text)
                .text = getString(R.string.copyright,getString(R.string.year))

        val version = GenericUtils.getVersionString(this)

        navigation.menu.findItem(R.id.navigation_copyright_version)
                .actionView
                .findViewById<TextView>(R.id.copyright_version)
                .text = version
    }

    private fun setOnNavigationItemClickListener()
    {
        navigation.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener
        {
            override fun onNavigationItemSelected(item: MenuItem): Boolean
            {
                when (item.itemId)
                {
                    R.id.navigation_about ->
                    {
                        CortadoUtils.openLink(this@SelectDocumentActivity, getString(R.string.link_about))
                    }

                    R.id.navigation_data_protection ->
                    {
                        CortadoUtils.openLink(this@SelectDocumentActivity, getString(R.string.link_data_protection))
                    }

                    R.id.navigation_help ->
                    {
                        CortadoUtils.openLink(this@SelectDocumentActivity, getString(R.string.link_help))
                    }

                    R.id.navigation_imprint ->
                    {
                        CortadoUtils.openLink(this@SelectDocumentActivity, getString(R.string.link_imprint))
                    }

                    R.id.navigation_logout ->
                    {
                        logout()
                    }
                }

                // Every selection closes the drawer, including ids not matched above. Returning
                // false keeps the tapped item from being shown as selected.
                drawer.closeDrawers()

                return false
            }
        })
    }

    private fun setSwipeRefreshLayout()
    {
        swipeRefresh.setOnRefreshListener(this)
        // Pull-to-refresh starts off. showPrintDisabledNotification turns it on and showButton
        // turns it off again, so a refresh is only possible while printing is unavailable.
        swipeRefresh.isEnabled = false
    }

    private fun setButton()
    {
        pickDocument.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                pickDocument()
            }
        })
    }

    private fun showButton()
    {
        description.text = getString(R.string.select_description)
        pickDocument.visibility = View.VISIBLE
        swipeRefresh.isEnabled = false
    }

    private fun showPrintDisabledNotification() {
        description.text = getString(R.string.select_printing_disabled)
        pickDocument.visibility = View.GONE
        swipeRefresh.isEnabled = true
    }


    private fun pickDocument()
    {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
        }

        startActivityForResult(intent, REQUEST_CODE_PICK_DOCUMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?)
    {
        // The two results form a chain: picker, then conversion, then the print dialog. A
        // cancelled step or a null result intent ends the chain with no feedback.
        when (requestCode)
        {
            REQUEST_CODE_PICK_DOCUMENT ->
            {
                if (resultCode == Activity.RESULT_OK && result != null)
                {
                    Logz.d("PickDocument", result.data.toString())

                    val intent = Intent(this, ConvertContentUriActivity::class.java).apply {
                        setDataAndNormalize(result.data)
                        putExtra(ConvertContentUriActivity.EXTRA_START_FROM_FILE_PICKER, true)
                    }

                    startActivityForResult(intent, REQUEST_CODE_CONVERT_CONTENT)
                }
            }

            REQUEST_CODE_CONVERT_CONTENT ->
            {
                if (resultCode == Activity.RESULT_OK && result != null)
                {
                    val intent = Intent(this, PrintDialogActivity::class.java)

                    // Reads the Document parcelable stored under KEY_DOCUMENT in the conversion
                    // result and forwards it under PrintDialogActivity's own extra key.
                    val document = result.getParcelableExtra<Parcelable>(KEY_DOCUMENT) as Document

                    intent.putExtra(PrintDialogActivity.EXTRA_DOCUMENT, document)

                    startActivity(intent)
                }
            }
        }
    }

    override fun onRefresh()
    {
        // The spinner is shown explicitly here, and onLoadFinished clears it.
        swipeRefresh.isRefreshing = true

        // initLoader reuses an existing loader with this id instead of starting another. Because
        // onLoadFinished destroys the loader, each new pull creates a fresh
        // UpdateConfigurationLoader through onCreateLoader.
        supportLoaderManager.initLoader(UpdateConfigurationLoader.LOADER_ID, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Exception?>
    {
        return UpdateConfigurationLoader(this)
    }

    override fun onLoaderReset(loader: Loader<Exception?>?)
    {
        // nop
    }

    // data is the exception returned by loadInBackground. If it is null, the update succeeded and
    // the rights are re-checked. Otherwise the exception goes to ExceptionManager and the current
    // view stays as it is.
    override fun onLoadFinished(loader: Loader<Exception?>?, data: Exception?)
    {
        swipeRefresh.isRefreshing = false

        supportLoaderManager.destroyLoader(UpdateConfigurationLoader.LOADER_ID)

        if (data == null)
        {
            showContent()
        }
        else
        {
            ExceptionManager.getInstance().handleException(this, data)
        }
    }

    override fun onRestrictionsChanged()
    {
        setDisplayName()
    }

    companion object
    {
        // These request codes only need to differ from each other, so that onActivityResult can
        // tell which step returned.
        const val REQUEST_CODE_PICK_DOCUMENT = 4711
        const val REQUEST_CODE_CONVERT_CONTENT = 815

        const val KEY_DOCUMENT = "data"
    }

}
