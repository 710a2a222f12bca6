/*
 * CortadoException raised when a connection target cannot be found; the only constructor requires
 * the error text.
 */
package com.vellevio.android.httplibrary.exception;

public class ConnectionTargetNotFoundException extends CortadoException {

    private static final long serialVersionUID = -2598983862254635357L;

    public ConnectionTargetNotFoundException(String strError) {
        super(strError);
    }
}
