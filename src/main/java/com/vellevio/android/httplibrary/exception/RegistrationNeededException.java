/*
 * IllegalLogonDataException meaning registration must come first.
 */
package com.vellevio.android.httplibrary.exception;

public class RegistrationNeededException extends IllegalLogonDataException {

    private static final long serialVersionUID = 2418425965884809556L;

    public RegistrationNeededException(String message) {
        super(message);
    }

    /**
     * Delegates through this(...), so both constructors share one path to the parent.
     */
    public RegistrationNeededException() {
        this("need to register first");
    }
}
