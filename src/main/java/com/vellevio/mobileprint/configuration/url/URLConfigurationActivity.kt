/*
 * Handles a configuration link opened from outside the app. The link text from the launching
 * intent is parsed into a MobilePrintConfiguration and broadcast to this app's own package; if
 * that fails, an error toast is shown instead. The activity has no UI and finishes right after
 * either outcome.
 */
package com.vellevio.mobileprint.configuration.url

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.vellevio.mobileprint.R
import com.vellevio.mobileprint.configuration.MobilePrintConfiguration

class URLConfigurationActivity : Activity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val urlString: String? = getURLString()
    // A link that does not parse (unknown scheme, broken escape) also leads to the error toast.
    val configuration = urlString?.let { try { URLConfigurationParser(it).parseURL() } catch (e: Exception) { null } }
    if (configuration != null) {
      propagateMobilePrintConfiguration(configuration)
    } else {
      Toast.makeText(this, R.string.uc_url_error, Toast.LENGTH_SHORT).show()
    }
    finish()
  }

  private fun getURLString(): String? {
    intent?.let { return it.dataString }
    return null
  }

  private fun propagateMobilePrintConfiguration(configuration: MobilePrintConfiguration) {
    val intent = Intent(MobilePrintConfiguration.ACTION_NEW_CONFIGURATION)
    // Limits delivery of the configuration to receivers in this app's package.
    intent.setPackage(packageName)
    intent.putExtra(MobilePrintConfiguration.KEY_CONFIGURATION, configuration)
    sendBroadcast(intent)
  }
}
