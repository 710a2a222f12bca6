/*
 * Works out a name, extension, optional file system path and input stream for a content URI.
 * resolve() must run first: it asks the content resolver for the display name, and when none is
 * found it picks an extension from the content and builds a time-based name. The name and
 * extension live in fields that the two resolveDocument getters return. The MIME check, the byte
 * excerpt and ZipUncompressor each open a fresh stream through getInputStream, so the content is
 * read more than once.
 */
package com.vellevio.mobileprint.documents.resolver

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.vellevio.android.utilslibrary.generic.GenericUtils
import com.vellevio.mobileprint.documents.utils.Detector
import com.vellevio.mobileprint.documents.utils.MimeMapper
import com.vellevio.mobileprint.documents.utils.ZipUncompressor
import eu.medsea.mimeutil.MimeUtil
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.apache.commons.io.IOUtils

class ContentUriResolver(val context: Context, private  var uri: Uri) : UriResolver() {

    /**
     * Both are set by resolve; before it runs they are null, and after it returns normally the
     * name is never null.
     */
    private var name: String? = null
    private var extension: String? = null

    override fun resolve() {
        var cursor: Cursor? = null
        try {
            // If the first query throws, the URI is percent-decoded and queried again. A failure
            // there propagates out of resolve, and the decoded URI replaces the field, so later
            // stream and path lookups use it too.
            try {
                cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
                uri = decodedUri(uri)
                cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            }

            if (cursor != null && cursor.moveToFirst()) {
                val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (displayNameIndex != -1) {
                    // Display names may contain escaped dots
                    name = cursor.getString(displayNameIndex)?.replace("\\.", ".")
                    // For "report\.final.pdf" the name becomes "report.final.pdf" and the
                    // extension "pdf". A name with no dot gets an empty extension, and the content
                    // check below is skipped.
                    extension = name?.substringAfterLast(".", "")
                }
            }
            // Reached when the cursor is null or empty, lacks the column, or holds a null name.
            if (name == null) {
                try {
                    MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector")
                    extension = getExtension4Mime(useMimeDetector())
                } catch (e: IOException) {
                    e.printStackTrace()
                    // as for any content of no known type
                    extension = "bin"
                }
                name = getDateString() + "." + extension
            }
        } finally {
            cursor?.close()
        }
    }

    private fun decodedUri(uri: Uri): Uri {
        try {
            // URLDecoder also turns '+' into a space. On an encoding error the URI is returned
            // unchanged.
            return Uri.parse(URLDecoder.decode(uri.toString(), "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return uri
    }

    override fun getNativeFilePath(): String? {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            if (cursor?.moveToFirst() == true) {
                val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (column != -1) {
                    val filePath: String? = cursor.getString(column)
                    // Blank values and values that are themselves content URIs are rejected, and a
                    // path is kept only if it names an existing non-directory file. Any exception
                    // from the query also yields null.
                    if (filePath == null || filePath.isEmpty() || filePath.startsWith("content://")) {
                        return null
                    } else {
                        return if (canAccessFilePath(filePath)) filePath else null
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            return null
        } finally {
            cursor?.close()
        }
        return null
    }

    override fun getInputStream(): InputStream {
        return BufferedInputStream(context.contentResolver.openInputStream(uri))
    }

    private fun useMimeDetector(): String {
        var input: InputStream? = null
        try {
            input = getInputStream()
            return MimeUtil.getMimeTypes(input).toString()
        } finally {
            GenericUtils.closeQuietly(input)
        }
    }

    /**
     * For example, "application/msword" takes its extension from the leading bytes, defaulting to
     * "doc", while a zip MIME is replaced by what ZipUncompressor reports. Otherwise MimeMapper
     * maps the MIME, and an empty or "bin" result falls back to byte detection and then to "bin".
     */
    private fun getExtension4Mime(strMime: String): String {
        val bytes = getByteExcerpt()
        var mime = strMime
        var extension: String? = null
        if (mime == "application/zip") {
            mime = ZipUncompressor.getMimeForZip(context, getInputStream())
        } else if (mime == "application/msword") {
            extension = getExtensionForBytes(bytes)
            if (extension.isEmpty()) {
                extension = "doc"
            }
        }
        mime = mime.replace("\n", "").replace("\t", "")
        if (mime.contains("image/x-ms-bmp")) {
            extension = "bmp"
        }

        if (extension == null || extension.isEmpty()) {
            extension = MimeMapper.mapFileExtension(context, mime)
        }
        if (extension == null || extension.isEmpty() || extension == "bin") {
            extension = getExtensionForBytes(bytes)
            if (extension.isEmpty()) {
                extension = "bin"
            }
        }
        return extension
    }

    private fun getByteExcerpt(): ByteArray {
        var input: InputStream? = null
        var output: ByteArrayOutputStream? = null
        try {
            input = getInputStream()
            output = ByteArrayOutputStream()
            // Copies at most the first 20000 bytes from offset 0, so shorter content yields a
            // shorter array.
            IOUtils.copyLarge(input, output, 0, 20000)
            return output.toByteArray()
        } finally {
            GenericUtils.closeQuietly(input, output)
        }
    }

    private fun getExtensionForBytes(oSrc: ByteArray): String {
        return Detector.getFileTypeForBytes(oSrc)
    }

    private fun getDateString(): String {
        val dateFormat = "yyyy-MM-dd_hh-mm-ss"
        val sdf = SimpleDateFormat(dateFormat, Locale.US)
        return sdf.format(Date())
    }

    override fun resolveDocumentName(): String? {
        return name
    }

    override fun resolveDocumentExtension(): String? {
        return extension
    }

}
