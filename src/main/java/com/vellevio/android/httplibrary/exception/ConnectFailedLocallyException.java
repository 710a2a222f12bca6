/*
 * A ConnectFailedException variant for local failures; the no-argument constructor supplies a
 * fixed default message instead of null.
 */
package com.vellevio.android.httplibrary.exception;

public class ConnectFailedLocallyException extends ConnectFailedException {

    private static final long serialVersionUID = -414052198004223643L;

    public ConnectFailedLocallyException(String message) {
        super(message);
    }

    public ConnectFailedLocallyException() {
        super("Connection failes locally");
    }
}
