/*
 * ConnectFailedException for rejected connection arguments; it requires a message, as there is no
 * default constructor.
 */
package com.vellevio.android.httplibrary.exception;

public class IllegalConnectionArgumentsException extends ConnectFailedException {

    private static final long serialVersionUID = 7077131262381317918L;

    public IllegalConnectionArgumentsException(String msg) {
        super(msg);
    }
}
