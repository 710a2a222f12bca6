/*
 * Sets the contract for resolvers: resolve fills in state, then the getters report name,
 * extension, path and stream. canAccessFilePath accepts only existing paths that are not
 * directories.
 */
package com.vellevio.mobileprint.documents.resolver

import java.io.File
import java.io.InputStream

abstract class UriResolver {

    abstract fun resolve()

    abstract fun resolveDocumentName(): String?

    abstract fun resolveDocumentExtension(): String?

    abstract fun getNativeFilePath(): String?

    abstract fun getInputStream(): InputStream

    fun canAccessFilePath(filePath: String): Boolean {
        var canAccess = false
        val file = File(filePath)
        if (file.exists() && !file.isDirectory) {
            canAccess = true
        }
        return canAccess
    }
}
