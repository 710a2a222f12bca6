/*
 * CortadoException for failed logons that can optionally carry a numeric status code.
 */
package com.vellevio.android.httplibrary.exception;

public class LogonFailedException extends CortadoException {

    private static final long serialVersionUID = -6999628809081436116L;
    /**
     * Stays 0 unless the int constructor sets it.
     */
    private int mXcbStatusCode;

    public LogonFailedException(String s) {
        super(s);
    }

    public LogonFailedException() {
        super("could not logon");
    }

    /**
     * Uses the message "account locked" whatever value statusCode holds.
     */
    public LogonFailedException(int statusCode) {
        super("account locked");
        this.mXcbStatusCode = statusCode;
    }

    public int getXcbStatusCode() {
        return this.mXcbStatusCode;
    }
}
