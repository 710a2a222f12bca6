package com.vellevio.android.httplibrary.exception;

/**
 * The server could not be reached or gave no readable answer; the cause (e.g. an SSL or unknown-host error) is kept.
 */
public class ConnectFailedException extends CortadoException {

    private static final long serialVersionUID = 3180954378571432212L;

    public ConnectFailedException(String message) {
        super(message);
    }

    public ConnectFailedException(Exception cause) {
        super(cause);
    }

    public ConnectFailedException() {
        super("connect failed");
    }
}
