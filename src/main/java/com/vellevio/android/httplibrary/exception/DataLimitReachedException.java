/*
 * CortadoException for exceeded data limits; NoFreeSpaceException extends it, so catching this
 * also covers free-space errors.
 */
package com.vellevio.android.httplibrary.exception;

public class DataLimitReachedException extends CortadoException {

    private static final long serialVersionUID = 4745587178824631377L;

    public DataLimitReachedException(String message) {
        super(message);
    }
}
