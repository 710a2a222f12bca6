package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest

import com.vellevio.mobileprint.documents.Document
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter

/**
 * Wrapper class to encapsulate all necessary data for print operation.
 */
class PrintServiceJob(
    val requestCode: Int, val document: Document, val printerType: PrinterType
) {
    /**
     * Type of printer the job is sent to.
     */
    enum class PrinterType {
        NETWORK, WIFI
    }

    /**
     * Must be assigned before being read; reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var printerName: String
    lateinit var printerId: String

    /**
     * The print settings below stay 0 until assigned.
     */
    var copies: Int = 0

    var color: Int = 0

    var orientation: Int = 0

    var resolution = 0

    var duplex = 0

    var paperFormat = 0

    lateinit var wifiPrinter: WifiPrinter
}
