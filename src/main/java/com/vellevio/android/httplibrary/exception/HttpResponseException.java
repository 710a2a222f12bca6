/*
 * Carries an HTTP status code alongside an InvalidResponseException message.
 */
package com.vellevio.android.httplibrary.exception;

public class HttpResponseException extends InvalidResponseException {

    private static final long serialVersionUID = -6306172201988799795L;

    private final int _response;

    /**
     * Builds the message from the code, so 500 gives "invalid response 500".
     */
    public HttpResponseException(int iResponse) {
        super("invalid response " + iResponse);
        _response = iResponse;
    }

    public HttpResponseException(String message, int iResponse) {
        super(message);
        _response = iResponse;
    }

    /**
     * Returns the code exactly as it was given.
     */
    public int getResponseCode() {
        return _response;
    }
}
