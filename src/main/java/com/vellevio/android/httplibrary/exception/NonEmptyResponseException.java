/*
 * InvalidResponseException for a response that carried content; the no-argument form leaves the
 * message to the parent.
 */
package com.vellevio.android.httplibrary.exception;

public class NonEmptyResponseException extends InvalidResponseException {

    private static final long serialVersionUID = 7724083739214645655L;

    public NonEmptyResponseException(String message) {
        super(message);
    }

    public NonEmptyResponseException() {
        super();
    }
}
