package com.vellevio.mobileprint.printing.androidprint.service;

/**
 * Told when a printer discovery has ended, with BasicPrinterDiscovery.STATE_PRINTER_DISCOVERY_SUCCESS or _FAILED.
 * Called on the discovery's thread.
 */
public interface PrinterDiscoveryCallback
{
    void printerDiscoveryCallback (BasicPrinterDiscovery discovery, int status);
}
