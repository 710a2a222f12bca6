/*
 * Turns a shared Uri into a DocumentWrapper that holds either a printable Document or an error
 * code. convertUriToDocument picks a resolver by scheme, stores it in the resolver field and
 * resolves it, then checks the name, the extension and the server's accepted extensions before
 * choosing a path. When the resolver gives no native file path, createTempFile copies the content
 * through that same stored resolver into app storage. It therefore depends on convertUriToDocument
 * having set the field first. The chosen path is finally decoded and cut down to its folder.
 */
package com.vellevio.mobileprint.documents

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment

import com.vellevio.account.ccs.CCSAccountManager
import com.vellevio.android.utilslibrary.generic.GenericUtils
import com.vellevio.android.utilslibrary.logging.Logz
import com.vellevio.mobileprint.documents.resolver.ContentUriResolver
import com.vellevio.mobileprint.documents.resolver.FileUriResolver
import com.vellevio.mobileprint.documents.resolver.UriResolver

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import org.apache.commons.io.IOUtils

class ContentUrlHelper(private val context: Context) {

  private val TAG = GenericUtils.tag(ContentUrlHelper::class.java)

  /**
   * Set on each convertUriToDocument call and read later by createTempFile; reading it before the
   * first assignment throws.
   */
  private lateinit var resolver: UriResolver

  fun convertUriToDocument(uri: Uri): DocumentWrapper {

    resolver = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
      ContentUriResolver(context, uri)
    } else {
      FileUriResolver(uri)
    }

    // Any failure while resolving becomes ERROR_CODE_UNKNOWN instead of propagating.
    try {
      resolver.resolve()
    } catch (e: Exception) {
      e.printStackTrace()
      return DocumentWrapper(null, DocumentWrapper.ERROR_CODE_UNKNOWN)
    }

    val documentName = resolver.resolveDocumentName()
    val documentExtension = resolver.resolveDocumentExtension()
    if (documentName.isNullOrEmpty() || documentExtension.isNullOrEmpty()) {
      return DocumentWrapper(null, DocumentWrapper.ERROR_CODE_UNKNOWN)
    }
    if(!isDocumentSupported(documentExtension)) {
      return DocumentWrapper(null, DocumentWrapper.ERROR_CODE_DOCUMENT_NOT_SUPPORTED)
    }
    // A Uri backed by a real file keeps its own path; for any other Uri the content is copied into
    // a temp file.
    var finalPath: String? = resolver.getNativeFilePath()

    finalPath = if (finalPath.isNullOrEmpty()) {
      createTempFile()
    } else {
      finalPath
    }
    if(finalPath.isNullOrEmpty()) {
      return DocumentWrapper(null, DocumentWrapper.ERROR_CODE_UNKNOWN)
    }

    val preparedPath = prepareFilePath(finalPath)
    val document = Document(
        documentPath = preparedPath,
        documentName = documentName,
        documentExtension = documentExtension)

    return DocumentWrapper(document, DocumentWrapper.ERROR_CODE_NO_ERROR)
  }


  /**
   * check for document extension in server supported extensions
   */
  private fun isDocumentSupported(extension:String): Boolean {
    val ccsAccount = CCSAccountManager.getInstance().getCCSAccount(context)
    val config = ccsAccount.configuration
    val systemConfiguration = config.systemConfiguration
    // This is an exact string match against the server's list, so the extension must have the same
    // form and case as the list entries.
    return systemConfiguration.serverAcceptedFileExtensionsAsList.contains(extension)
  }

  private fun createTempFile(): String? {
    var output: OutputStream? = null
    var fis: InputStream? = null
    try {
      // Returns null, which leads to ERROR_CODE_UNKNOWN in the caller, when external storage is
      // not mounted, the folder cannot be created or copying fails.
      val state = Environment.getExternalStorageState()
      if (state != Environment.MEDIA_MOUNTED) {
        return null
      }

      val tempFolder = context.filesDir.absolutePath + "/mobileprint/.temp/"
      val tempFile = File(tempFolder)
      if (!tempFile.exists()) {
        if (!tempFile.mkdirs()) {
          return null
        }
      }

      val documentName = resolver.resolveDocumentName()
      // only the last path segment, so the file stays inside the temp folder
      val outputFile = File(tempFile, File(documentName).name)
      if (outputFile.exists()) {
        outputFile.delete()
      }
      output = FileOutputStream(outputFile)
      fis = resolver.getInputStream()
      IOUtils.copy(fis, output)

      return outputFile.path
    } catch (e: IOException) {
      Logz.w(TAG, e, false, true)
      e.printStackTrace()
    } finally {
      // Runs on every exit path. A stream that was never opened is still null and is skipped.
      output?.let { GenericUtils.closeQuietly(it) }
      fis?.let { GenericUtils.closeQuietly(it) }
    }
    return null
  }

  private fun prepareFilePath(filePath: String): String {
    var decodedPath: String = filePath
    try {
      decodedPath = URLDecoder.decode(filePath, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
      e.printStackTrace()
    }
    // Keeps only the folder: "/data/x/doc%20a.pdf" decodes to "/data/x/doc a.pdf" and becomes
    // "/data/x". A path with no '/' is returned whole.
    return decodedPath.substringBeforeLast("/", decodedPath)
  }

}
