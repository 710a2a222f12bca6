/*
 * Base checked error for something that already exists; the no-argument form uses the fixed
 * message "already exists".
 */
package com.vellevio.android.httplibrary.exception;

public class AlreadyExistException extends CortadoException {

    private static final long serialVersionUID = -7441320134306360811L;

    public AlreadyExistException(String message) {
        super(message);
    }

    public AlreadyExistException() {
        super("already exists");
    }
}
