/*
 * CortadoException for a protocol that is not recognized, built only from a message.
 */
package com.vellevio.android.httplibrary.exception;

public class UnknownProtocolException extends CortadoException {

    private static final long serialVersionUID = 1L;

    public UnknownProtocolException(String detailMessage) {
        super(detailMessage);
    }

}
