/*
 * Checked exception for a rejected email address, separate from CortadoException; the no-argument
 * form leaves the message null.
 */
package com.vellevio.android.httplibrary.exception;

public class InvalidEmailException extends Exception {

    private static final long serialVersionUID = -8757871371982357233L;

    public InvalidEmailException() {
        super();
    }

    public InvalidEmailException(String strError) {
        super(strError);
    }
}
