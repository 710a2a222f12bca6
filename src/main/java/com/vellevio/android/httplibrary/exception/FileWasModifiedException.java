/*
 * Checked exception outside the CortadoException tree for a modified file; its four constructors
 * mirror Exception's empty, message, cause and message-plus-cause forms.
 */
package com.vellevio.android.httplibrary.exception;

public class FileWasModifiedException extends Exception {

    private static final long serialVersionUID = 802840607087564131L;

    public FileWasModifiedException(String s) {
        super(s);
    }

    public FileWasModifiedException() {
        super();
    }

    public FileWasModifiedException(Throwable t) {
        super(t);
    }

    public FileWasModifiedException(String s, Throwable t) {
        super(s, t);
    }
}
