/*
 * XCBStatusException fixed to ERR_SHARE_SENDMESSFAILED, giving the message "MultiSelectException
 * 1627", that also keeps a result string for the caller.
 */
package com.vellevio.android.httplibrary.exception;

public class MultiSelectException extends XCBStatusException {

    private static final long serialVersionUID = -2055801512395456011L;
    private String result;

    public MultiSelectException(String result) {
        super("MultiSelectException", ERR_SHARE_SENDMESSFAILED);
        this.result = result;
    }

    public String getResult() {
        return this.result;
    }
}
