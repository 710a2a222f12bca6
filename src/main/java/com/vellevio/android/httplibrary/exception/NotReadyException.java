/*
 * Locally forbidden connection because something is not ready; it defaults to "Not ready", and
 * NoConnectivityException relies on that default.
 */
package com.vellevio.android.httplibrary.exception;

public class NotReadyException extends ConnectionLocallyForbiddenException {

    private static final long serialVersionUID = 4737017675883860396L;

    public NotReadyException(String message) {
        super(message);
    }

    public NotReadyException() {
        super("Not ready");
    }
}
