/*
 * An AlreadyExistException for files.
 */
package com.vellevio.android.httplibrary.exception;

public class FileAlreadyExistException extends AlreadyExistException {

    private static final long serialVersionUID = -7441320134306360811L;

    public FileAlreadyExistException(String message) {
        super(message);
    }

    /**
     * Passes "File " to the parent's message constructor, so the message is "File " rather than
     * "already exists".
     */
    public FileAlreadyExistException() {
        super("File ");
    }
}
