/*
 * Not-found error for a printer; the message is the name plus " not found", so "P1" gives "P1 not
 * found".
 */
package com.vellevio.android.httplibrary.exception;

public class PrinterNotFoundException extends FileNotFoundException {

    private static final long serialVersionUID = -2262769888954726581L;

    public PrinterNotFoundException(String strPrinter) {
        super(strPrinter + " not found");
    }
}
