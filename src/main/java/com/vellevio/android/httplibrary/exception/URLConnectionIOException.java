/*
 * CortadoException, not an IOException, for URL connection I/O failures; it requires a message.
 */
package com.vellevio.android.httplibrary.exception;

public class URLConnectionIOException extends CortadoException {

    private static final long serialVersionUID = -5424745706737460538L;

    public URLConnectionIOException(String message) {
        super(message);
    }
}
