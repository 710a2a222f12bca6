/*
 * Signals that a named account is missing, with the message "<name> not found", and is catchable
 * as the package's FileNotFoundException.
 */
package com.vellevio.android.httplibrary.exception;

public class AccountNotFoundException extends FileNotFoundException {

    private static final long serialVersionUID = -2262769888954726580L;

    public AccountNotFoundException(String strAccount) {
        super(strAccount + " not found");
    }
}
