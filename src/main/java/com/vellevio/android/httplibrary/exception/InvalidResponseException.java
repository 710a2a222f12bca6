package com.vellevio.android.httplibrary.exception;

/**
 * The server answered, but not with what the request expects.
 */
public class InvalidResponseException extends CortadoException {

    private static final long serialVersionUID = -2373187390347717937L;

    public InvalidResponseException(String message) {
        super(message);
    }

    public InvalidResponseException() {
        super("invalid response");
    }
}
