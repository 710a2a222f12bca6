/*
 * Package-local not-found error, distinct from java.io.FileNotFoundException: it extends
 * ConnectFailedException, and the account and printer variants extend it.
 */
package com.vellevio.android.httplibrary.exception;

public class FileNotFoundException extends ConnectFailedException {

    private static final long serialVersionUID = -7677633494983283885L;

    public FileNotFoundException(String message) {
        super(message);
    }

    public FileNotFoundException() {
        super();
    }
}
