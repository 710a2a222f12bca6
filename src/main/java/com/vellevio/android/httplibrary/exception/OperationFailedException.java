/*
 * CortadoException for an operation that failed; construction always needs a message.
 */
package com.vellevio.android.httplibrary.exception;

public class OperationFailedException extends CortadoException {

    private static final long serialVersionUID = -8384353696340876953L;

    public OperationFailedException(String message) {
        super(message);
    }
}
