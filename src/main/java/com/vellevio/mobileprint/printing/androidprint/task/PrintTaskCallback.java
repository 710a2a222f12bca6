/*
 * CcsPrintTask passes null to onSuccess; PdfOpenInPrintTask passes the saved File.
 */
package com.vellevio.mobileprint.printing.androidprint.task;

public interface PrintTaskCallback {
    void onSuccess(Object o);
    void onFailed(Throwable throwable);
}
