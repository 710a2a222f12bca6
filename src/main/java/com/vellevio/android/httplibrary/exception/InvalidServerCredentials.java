/*
 * ConnectFailedException for credentials the server rejects; construction needs a message string.
 */
package com.vellevio.android.httplibrary.exception;

public class InvalidServerCredentials extends ConnectFailedException {

    private static final long serialVersionUID = 1026793431668597099L;

    public InvalidServerCredentials(String strMessage) {
        super(strMessage);
    }
}
