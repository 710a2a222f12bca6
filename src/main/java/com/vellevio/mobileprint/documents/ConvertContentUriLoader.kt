/*
 * Runs off the main thread to pull one content URI from the intent stored in its bundle. It hands
 * that URI to ContentUrlHelper, which builds the DocumentWrapper. When no usable URI is found, the
 * result is an unknown-error wrapper.
 */
package com.vellevio.mobileprint.documents

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.AsyncTaskLoader

import java.io.File

class ConvertContentUriLoader(context: Context, val bundle: Bundle?) : AsyncTaskLoader<DocumentWrapper>(context) {

  companion object {
    private const val TAG = "ConvertContentUriLoader"

    const val LOADER_ID = 102181044

    const val KEY_INTENT = "keyData"
  }

  override fun onStartLoading() {
    super.onStartLoading()
    // No result is cached, so every start triggers a new background load.
    forceLoad()
  }

  override fun loadInBackground(): DocumentWrapper {
    // Expects the bundle built by ConvertContentUriActivity, with the intent stored under
    // KEY_INTENT.
    val intent = bundle?.getParcelable<Intent>(KEY_INTENT) as Intent
    val entityUri = getEntityUri(intent)

    return if (entityUri != null) {
      ContentUrlHelper(context).convertUriToDocument(entityUri)
    } else {
      DocumentWrapper(null, DocumentWrapper.ERROR_CODE_UNKNOWN)
    }
  }

  private fun getEntityUri(intent: Intent): Uri? {
    // Clip data is used only when it has exactly one item with a URI. A two-item clip, for
    // example, falls through to EXTRA_STREAM and then to intent.data.
    var uri = intent.clipData?.takeIf { it.itemCount == 1 }?.getItemAt(0)?.takeIf { it?.uri != null }?.uri
    if (uri == null) {
      uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
    }
    if (uri == null) {
      uri = intent.data
    }
    // A rejected URI becomes null, which loadInBackground turns into ERROR_CODE_UNKNOWN.
    return uri?.takeUnless { containsUnsupportedUris(it) }
  }

  private fun containsUnsupportedUris(uri: Uri): Boolean {
      // Only file-scheme URIs are checked; a file URI naming a missing file or a directory is
      // rejected, and other schemes pass unchecked.
      if (uri.scheme == "file") {
          val file = File(uri.path)
          if (!file.exists() || file.isDirectory) {
              return true
          }
      }
      return false
  }
}
