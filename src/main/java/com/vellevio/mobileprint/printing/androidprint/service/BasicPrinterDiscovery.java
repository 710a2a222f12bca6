/*
 * Base for printer discovery that runs as a Runnable. run calls the subclass's startDiscovery,
 * which fills the list through addPrinter, and then reports success or failure to the callback.
 * The callback receives this object, from which it can read the printer list and any stored error.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicPrinterDiscovery implements Runnable {

    public static final int STATE_PRINTER_DISCOVERY_SUCCESS = 1;
    public static final int STATE_PRINTER_DISCOVERY_FAILED = 2;
    public static final int STATE_PRINTER_DISCOVERY_NO_PRINTER = 3;

    private PrinterDiscoveryCallback mPrinterDiscoveryCallback;

    // Discovery Printer List
    private List<DiscoveryPrinter> mDiscoveryPrinterList = new ArrayList<DiscoveryPrinter>();

    private Throwable mErrorException;

    public BasicPrinterDiscovery ( PrinterDiscoveryCallback callback ) {
        mPrinterDiscoveryCallback = callback;
    }

    public List<DiscoveryPrinter> getDiscoveryPrinterList() {
        return mDiscoveryPrinterList;
    }

    public void addPrinter( DiscoveryPrinter printer ) {
        mDiscoveryPrinterList.add(printer);
    }

    /**
     * The error is stored before the callback runs so the callback can read it through
     * getErrorException.
     */
    public void stopDiscovery( int state, Throwable exception ) {
        mErrorException = exception;
        mPrinterDiscoveryCallback.printerDiscoveryCallback(this, state);
    }

    public void stopDiscovery( int state ) {
        stopDiscovery(state, null);
    }

    public Throwable getErrorException() {
        return mErrorException;
    }

    abstract public void startDiscovery() throws DiscoveryFailedException;

    @Override
    public void run() {

        try {
            startDiscovery();
            // Success is reported even when no printer was added.
            stopDiscovery(STATE_PRINTER_DISCOVERY_SUCCESS);

        } catch (Exception ex) {
            // Reports the exception's cause when there is one, so a DiscoveryFailedException
            // wrapping a LogonFailedException surfaces as the LogonFailedException.
            stopDiscovery(STATE_PRINTER_DISCOVERY_FAILED, (ex.getCause() != null ? ex.getCause() : ex));
        }

    }
}
