/*
 * An IOException subtype, so generic IOException handlers catch it; the no-argument form leaves
 * the message null.
 */
package com.vellevio.android.httplibrary.exception;

import java.io.IOException;

public class ClosedByUserException extends IOException {

    private static final long serialVersionUID = 7270809705734583547L;

    public ClosedByUserException() {
        super();
    }

    public ClosedByUserException(String strArg) {
        super(strArg);
    }

}
