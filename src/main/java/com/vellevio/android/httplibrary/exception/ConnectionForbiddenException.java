/*
 * Refused-connection error under ConnectFailedException; the no-argument form reads "Access
 * denied", and NotReadyException and NoConnectivityException descend from it.
 */
package com.vellevio.android.httplibrary.exception;

public class ConnectionForbiddenException extends ConnectFailedException {

    private static final long serialVersionUID = 7462007412339213971L;

    public ConnectionForbiddenException(String msg) {
        super(msg);
    }

    public ConnectionForbiddenException() {
        super("Access denied");
    }
}
