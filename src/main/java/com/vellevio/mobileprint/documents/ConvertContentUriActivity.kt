/*
 * Checks the stored account by running UpdateConfigurationLoader, then reads the user's print
 * rights. If printing is allowed, it runs ConvertContentUriLoader on the launching intent to build
 * a Document. The startFromFilePicker flag, read in onCreate, steers both outcomes. With the flag
 * set, the Document or a cancel goes back to the caller as an activity result. Without it, the
 * print dialog is opened and the task closes when it returns. The second loader is started only
 * from the first loader's success callback.
 */
package com.vellevio.mobileprint.documents

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v7.widget.Toolbar
import android.widget.TextView
import android.widget.Toast

import com.vellevio.account.authenticate.AccountHelper
import com.vellevio.account.ccs.CCSAccountManager
import com.vellevio.android.utilslibrary.logging.Logz
import com.vellevio.mobileprint.R
import com.vellevio.mobileprint.configuration.managed.ManagedConfigurationFragmentActivity
import com.vellevio.mobileprint.errorhandling.ErrorEvent
import com.vellevio.mobileprint.errorhandling.ExceptionManager
import com.vellevio.mobileprint.init.InitActivity
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

class ConvertContentUriActivity : ManagedConfigurationFragmentActivity() {

  /**
   * Set once in onCreate and false when the extra is absent. True means a caller expects the
   * Document as an activity result; false means this activity opens the print dialog itself.
   */
  private var startFromFilePicker: Boolean = false

  companion object {
    const val EXTRA_START_FROM_FILE_PICKER = "extraStartFromFilePicker"
    /**
     * onActivityResult handles only results that carry this code.
     */
    const val REQUEST_CODE_START_PRINT_DIALOG = 1517
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_init)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    findViewById<TextView>(R.id.textStatus).setText(R.string.cc_verify_credentials)
    startFromFilePicker = intent.getBooleanExtra(EXTRA_START_FROM_FILE_PICKER, false)

    // With no account, control passes to InitActivity and this activity finishes without starting
    // any loader.
    if (AccountHelper(this).doesCortadoAccountExist()) {
      supportLoaderManager.initLoader(UpdateConfigurationLoader.LOADER_ID, null, verifyCredentialsLoaderCallback)
    } else {
      startActivity(InitActivity.getIntent(this))
      finish()
    }
  }

  override fun onRestrictionsChanged() {}

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    if (requestCode == REQUEST_CODE_START_PRINT_DIALOG) {
      // RESULT_OK and RESULT_CANCELED close quietly. Any other result code shows the
      // printing-disabled toast first, and the task is removed in every case.
      if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
        showToast()
      }
      finishAndRemoveTask()
    }
  }

  private fun showToast() {
    Toast.makeText(this, R.string.select_printing_disabled, Toast.LENGTH_LONG).show()
  }

  private val verifyCredentialsLoaderCallback = object : LoaderManager.LoaderCallbacks<Exception?> {
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Exception?> {
      return UpdateConfigurationLoader(this@ConvertContentUriActivity)
    }

    override fun onLoadFinished(loader: Loader<Exception?>?, exception: Exception?) {
      // The loader is destroyed as soon as its result arrives, so a later initLoader with this ID
      // builds a fresh loader.
      supportLoaderManager.destroyLoader(UpdateConfigurationLoader.LOADER_ID)

      if (exception == null) {
        val configuration = CCSAccountManager.getInstance().getCCSAccount(this@ConvertContentUriActivity).configuration
        val userRights = configuration.userRights

        // Both checks are called with false. The flow stops only when neither HTTP nor Wi-Fi
        // printing is allowed, e.g. HTTP off with Wi-Fi on still continues.
        if (!userRights.isPrintByHTTPEnabled(false) && !userRights.isPrintByWifiEnabled(false)) {
          if (startFromFilePicker) {
            // In picker mode the caller gets a plain cancel with no toast; only the standalone
            // path shows the message.
            setResult(Activity.RESULT_CANCELED)
            finish()
          } else {
            showToast()
            finishAndRemoveTask()
          }
        } else {
          findViewById<TextView>(R.id.textStatus).setText(R.string.cc_convert_content)

          // The whole launching intent travels in the bundle under KEY_INTENT, which the loader
          // unpacks in loadInBackground.
          supportLoaderManager.initLoader(
            ConvertContentUriLoader.LOADER_ID,
            bundleOf(ConvertContentUriLoader.KEY_INTENT to intent),
            contentLoaderCallbacks)
        }
      } else {
        // A failed update goes to ExceptionManager, and no content loading starts.
        ExceptionManager.getInstance().handleException(this@ConvertContentUriActivity, exception)
      }
    }

    override fun onLoaderReset(loader: Loader<Exception?>?) {}
  }

  private val contentLoaderCallbacks = object : LoaderManager.LoaderCallbacks<DocumentWrapper> {
    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<DocumentWrapper> {
      return ConvertContentUriLoader(this@ConvertContentUriActivity, bundle)
    }

    override fun onLoadFinished(loader: Loader<DocumentWrapper>?, wrapper: DocumentWrapper) {
      supportLoaderManager.destroyLoader(ConvertContentUriLoader.LOADER_ID)
      val document = wrapper.document

      if (document != null) {
        Logz.d("ConvertContentUriActivity", "Found document \"${document.documentName}\" with URI: ${document.documentPath}")

        if (startFromFilePicker) {
          val intent = Intent()
          // The Document is returned under SelectDocumentActivity's key, so the caller reads it
          // from the result intent.
          intent.putExtra(SelectDocumentActivity.KEY_DOCUMENT, document)
          setResult(Activity.RESULT_OK, intent)
          finish()
        } else {
          val intent = Intent(this@ConvertContentUriActivity, PrintDialogActivity::class.java)
          intent.putExtra(PrintDialogActivity.EXTRA_DOCUMENT, document)
          // The dialog's outcome comes back through onActivityResult with
          // REQUEST_CODE_START_PRINT_DIALOG.
          startActivityForResult(intent, REQUEST_CODE_START_PRINT_DIALOG)
        }
      } else {
        // Only ERROR_CODE_DOCUMENT_NOT_SUPPORTED gets its own text. Any other code, including
        // ERROR_CODE_NO_ERROR paired with a null document, falls back to the unknown-error
        // message.
        val errorMessage = when (wrapper.errorCode) {
          DocumentWrapper.ERROR_CODE_UNKNOWN -> getString(R.string.error_document_unknown_error)
          DocumentWrapper.ERROR_CODE_DOCUMENT_NOT_SUPPORTED -> getString(R.string.error_document_file_type_not_supported)
          else -> getString(R.string.error_document_unknown_error)
        }

        // The event type depends only on startFromFilePicker; the message is posted on the default
        // EventBus.
        val errorType = if (startFromFilePicker) {
          2
        } else {
          3
        }

        EventBus.getDefault().post(ErrorEvent(errorType, errorMessage))
      }
    }

    override fun onLoaderReset(loader: Loader<DocumentWrapper>?) {}
  }
}
