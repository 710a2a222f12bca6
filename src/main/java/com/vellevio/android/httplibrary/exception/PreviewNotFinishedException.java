/*
 * CortadoException for a preview that is not finished yet; it requires a message.
 */
package com.vellevio.android.httplibrary.exception;

public class PreviewNotFinishedException extends CortadoException {

    private static final long serialVersionUID = -7875764171047339918L;

    public PreviewNotFinishedException(String message) {
        super(message);
    }
}
