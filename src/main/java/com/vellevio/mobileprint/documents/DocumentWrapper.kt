package com.vellevio.mobileprint.documents

/**
 * Result of a content conversion: carries either the found document, which can be
 * passed to the print-dialog, or an error code used to show an error message.
 */
class DocumentWrapper(val document: Document?, val errorCode: Int) {

  companion object {

    // Possible error sources are listed below:
    const val ERROR_CODE_NO_ERROR = 0
    /**
     * Failure codes are negative.
     */
    const val ERROR_CODE_UNKNOWN = -1
    const val ERROR_CODE_DOCUMENT_NOT_SUPPORTED = -2
  }
}
