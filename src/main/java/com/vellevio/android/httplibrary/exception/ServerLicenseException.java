/*
 * CortadoException for a missing server license that carries a numeric state.
 */
package com.vellevio.android.httplibrary.exception;

public class ServerLicenseException extends CortadoException {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 2, and only the long constructor replaces it.
     */
    private long mXcbState = 2;

    public ServerLicenseException(String message) {
        super(message);
    }

    public ServerLicenseException() {
        super("No Server License");
    }

    /**
     * Uses the same "No Server License" message as the no-argument form.
     */
    public ServerLicenseException(long statusCode) {
        super("No Server License");
        this.mXcbState = statusCode;
    }

    public long getXcbState() {
        return this.mXcbState;
    }
}
