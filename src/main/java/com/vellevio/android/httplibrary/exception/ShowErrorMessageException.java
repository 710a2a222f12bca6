/*
 * CortadoException with a message; XCBStatusException and its status-code subclasses extend it.
 */
package com.vellevio.android.httplibrary.exception;

public class ShowErrorMessageException extends CortadoException {

    private static final long serialVersionUID = -8923998682571739684L;

    public ShowErrorMessageException(String s) {
        super(s);
    }
}
