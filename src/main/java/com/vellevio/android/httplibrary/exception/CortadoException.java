/*
 * Root checked exception for much of this package, built either from a message or by wrapping
 * another exception as its cause.
 */
package com.vellevio.android.httplibrary.exception;

public class CortadoException extends Exception {

    private static final long serialVersionUID = -5706637475097300349L;

    public CortadoException(String s) {
        super(s);
    }

    public CortadoException(Exception ex) {
        super(ex);
    }
}
