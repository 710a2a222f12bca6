/*
 * Narrows ConnectionForbiddenException to locally refused connections; unlike its parent, it takes
 * only an explicit message.
 */
package com.vellevio.android.httplibrary.exception;

public class ConnectionLocallyForbiddenException extends ConnectionForbiddenException {

    private static final long serialVersionUID = -1665643511832041611L;

    public ConnectionLocallyForbiddenException(String msg) {
        super(msg);
    }

}
