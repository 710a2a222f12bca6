/*
 * Reports a malformed challenge as an IllegalLogonDataException, so handlers for bad logon data
 * also catch it.
 */
package com.vellevio.android.httplibrary.exception;

public class ConnectionMalformedChallengeException extends IllegalLogonDataException {

    private static final long serialVersionUID = -6255426007843586319L;

    public ConnectionMalformedChallengeException(String message) {
        super(message);
    }

}
