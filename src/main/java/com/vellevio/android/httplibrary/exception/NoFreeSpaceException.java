/*
 * DataLimitReachedException subtype for exhausted free space; it needs an explicit message.
 */
package com.vellevio.android.httplibrary.exception;

public class NoFreeSpaceException extends DataLimitReachedException {

    private static final long serialVersionUID = 7347963369830676352L;

    public NoFreeSpaceException(String message) {
        super(message);
    }
}
