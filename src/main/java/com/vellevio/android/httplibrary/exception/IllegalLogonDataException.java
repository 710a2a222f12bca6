package com.vellevio.android.httplibrary.exception;

/**
 * The logon data cannot be used as it is.
 */
public class IllegalLogonDataException extends CortadoException {

    private static final long serialVersionUID = 5214433402862183419L;

    public IllegalLogonDataException(String message) {
        super(message);
    }
}
