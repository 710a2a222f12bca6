/*
 * OperationNotSupportedException variant for unsupported requests; only a message constructor
 * exists.
 */
package com.vellevio.android.httplibrary.exception;

public class UnsupportedRequestException extends OperationNotSupportedException {

    private static final long serialVersionUID = 8553358128512851870L;

    public UnsupportedRequestException(String s) {
        super(s);
    }
}
