/*
 * Starts the app's session: it asks for permission to read external storage and, once that is
 * granted, runs InitLoader and routes its InitResult to one of three outcomes: the login screen,
 * the document picker, or another loader pass. A login screen launched with REQUEST_CODE reports
 * back through onActivityResult, and a RESULT_OK there starts the loader again. The launch
 * intent's logout flag and logout message are read once and then removed, so later passes do not
 * see them. Each finished loader is destroyed before its result is handled, so that the next
 * initLoader call builds a new InitLoader.
 */
package com.vellevio.mobileprint.init

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import com.vellevio.account.authenticate.AccountHelper
import com.vellevio.account.login.LoginActivity
import com.vellevio.android.utilslibrary.generic.GenericUtils
import com.vellevio.mobileprint.R
import com.vellevio.mobileprint.configuration.managed.ManagedConfigurationFragmentActivity
import com.vellevio.mobileprint.documents.SelectDocumentActivity
import com.vellevio.mobileprint.permission.CheckRuntimePermission
import org.jetbrains.anko.bundleOf

class InitActivity : ManagedConfigurationFragmentActivity(), LoaderManager.LoaderCallbacks<InitResult> {

    private val TAG = GenericUtils.tag(InitActivity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_init)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Request code 1 is passed along with the permission. The callback below decides the
        // outcome from the returned arrays, not from that code.
        CheckRuntimePermission.getInstance()
                .hasPermissionIfNotRequest(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1,
                        object : CheckRuntimePermission.CheckRuntimePermissionCallback {
                            override fun onCheckRuntimePermissionResult(
                                permissions: Array<String>,
                                grantResults: IntArray,
                                requestCode: Int
                            ) {
                                // Access counts as granted only if READ_EXTERNAL_STORAGE appears
                                // at some index whose grantResults entry is PERMISSION_GRANTED.
                                // Empty arrays leave it false and lead to the close dialog.
                                var granted = false
                                permissions.forEachIndexed { index, permission ->
                                    if (permission == Manifest.permission.READ_EXTERNAL_STORAGE &&
                                        grantResults[index] == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        granted = true
                                    }
                                }
                                if (granted) {
                                    supportLoaderManager
                                        .initLoader(
                                            InitLoader.LOADER_ID,
                                            bundleOf(Pair(InitLoader.EXTRA_LOGOUT, intent.getBooleanExtra(InitLoader.EXTRA_LOGOUT, false))),
                                            this@InitActivity
                                        )
                                    // The extra is removed once it has been copied into the loader
                                    // options. Later loads, such as the one in onActivityResult,
                                    // then read the default false. For example, an activity
                                    // launched with logout=true runs the first load with true, and
                                    // the load after a successful login runs with false.
                                    intent.removeExtra(InitLoader.EXTRA_LOGOUT)
                                } else {
                                    // Without the permission, the activity cannot continue. The
                                    // dialog's only button finishes the activity.
                                    AlertDialog.Builder(this@InitActivity)
                                        .setTitle(R.string.rp_permission_read_storage_required_title)
                                        .setMessage(getString(R.string.rp_permission_read_storage_required, getString(R.string.app_name)))
                                        .setNeutralButton(R.string.app_close) { _, _ -> finish() }
                                        .show()
                                }
                            }
                        })
    }

    override fun onRestrictionsChanged() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Results with any other request code are ignored. For REQUEST_CODE, every result other
        // than RESULT_OK closes the activity.
        if (requestCode == REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    supportLoaderManager
                        .initLoader(
                            InitLoader.LOADER_ID,
                            bundleOf(Pair(InitLoader.EXTRA_LOGOUT, intent.getBooleanExtra(InitLoader.EXTRA_LOGOUT, false))),
                            this
                        )
                }
                Activity.RESULT_CANCELED -> finish()
                else -> finish()
            }
        }
    }

    override fun onCreateLoader(id: Int, options: Bundle?): Loader<InitResult> {
        return InitLoader(this, options)
    }

    override fun onLoadFinished(loader: Loader<InitResult>?, result: InitResult?) {
        // initLoader reuses an existing loader that has the same ID. Destroying this one first
        // makes the calls at 174 and 197 start a fresh load.
        supportLoaderManager.destroyLoader(InitLoader.LOADER_ID)
        // A null result returns early, leaving the activity as it is.
        when (result?.resultCode ?: return) {
            InitResult.INIT_ERROR_OCCURRED -> handleError(result)

            InitResult.INIT_REMOVED_EXISTING_ACCOUNT -> {
                // The loader runs again with null options, so no logout flag is passed on this
                // pass.
                supportLoaderManager.initLoader(InitLoader.LOADER_ID, null, this)
            }

            InitResult.INIT_CONFIRM_AUTHENTICATION -> {
                // The returned login intent carries along the logout message from the launch
                // intent.
                val intent = AccountHelper(this).getIntentFromBundle(result.resultBundle)
                intent.putExtra(
                    LoginActivity.EXTRA_LOGOUT_MESSAGE,
                    getIntent().getStringExtra(LoginActivity.EXTRA_LOGOUT_MESSAGE)
                )

                // The message is removed after it is forwarded, so a later confirmation does not
                // show it again.
                getIntent().removeExtra(LoginActivity.EXTRA_LOGOUT_MESSAGE)
                startActivityForResult(intent, REQUEST_CODE)
            }

            InitResult.INIT_SESSION_LOADED -> startFilePickerActivity()

            InitResult.INIT_NO_ACCOUNT_FOUND -> {
                // The result bundle must hold an Intent under INIT_LOGIN_BUNDLE. The cast fails if
                // that entry is missing or of another type.
                startActivityForResult(result.resultBundle.getParcelable<Parcelable>(INIT_LOGIN_BUNDLE) as Intent, REQUEST_CODE)
            }
        }
    }

    private fun handleError(result: InitResult) {
    }

    private fun startFilePickerActivity() {
        val intent = Intent(this, SelectDocumentActivity::class.java)
        // Together, these flags make SelectDocumentActivity the only activity in a fresh task.
        // This activity is then finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onLoaderReset(loader: Loader<InitResult>?) {
    }

    companion object {

        /**
         * Both login launches use this code, and onActivityResult filters on it.
         */
        const val REQUEST_CODE = 42
        const val INIT_LOGIN_BUNDLE = "initLoginBundle"

        @JvmOverloads
        fun getIntent(context: Context, logout: Boolean = false, message: String? = null): Intent {
            return Intent(context, InitActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra(InitLoader.EXTRA_LOGOUT, logout)
                putExtra(LoginActivity.EXTRA_LOGOUT_MESSAGE, message)
            }
        }
    }
}
