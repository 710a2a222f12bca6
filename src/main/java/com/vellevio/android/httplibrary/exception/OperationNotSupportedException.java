/*
 * CortadoException for unsupported operations; TypeNotSupportedException and
 * UnsupportedRequestException extend it, so one handler covers both.
 */
package com.vellevio.android.httplibrary.exception;

public class OperationNotSupportedException extends CortadoException {

    private static final long serialVersionUID = -8384353696340876953L;

    public OperationNotSupportedException(String message) {
        super(message);
    }
}
