/*
 * Wraps the URI's path in a File during resolve. Every getter reads that lateinit File, so calling
 * one before resolve throws.
 */
package com.vellevio.mobileprint.documents.resolver

import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class FileUriResolver(private val uri: Uri): UriResolver() {

    private lateinit var file: File

    override fun resolve() {
        file = File(uri.path)
    }

    override fun resolveDocumentName(): String? {
        return file.name
    }

    override fun resolveDocumentExtension(): String? {
        // "report.pdf" gives "pdf"; a name without a dot gives an empty string.
        return file.name.substringAfterLast(".", "")
    }

    override fun getNativeFilePath(): String? {
        val filePath = file.path
        return if (canAccessFilePath(filePath)) filePath else null
    }

    override fun getInputStream(): InputStream {
        return  FileInputStream(file)
    }
}
