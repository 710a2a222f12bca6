/*
 * An InvalidResponseException for a response with no content; FileEmptyException builds on its
 * no-argument constructor.
 */
package com.vellevio.android.httplibrary.exception;

public class EmptyResponseException extends InvalidResponseException {

    private static final long serialVersionUID = 7724083739214645655L;

    public EmptyResponseException(String message) {
        super(message);
    }

    public EmptyResponseException() {
        super();
    }
}
