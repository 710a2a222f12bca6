/*
 * OperationNotSupportedException narrowed to unsupported types; it accepts only an explicit
 * message.
 */
package com.vellevio.android.httplibrary.exception;

public class TypeNotSupportedException extends OperationNotSupportedException {

    private static final long serialVersionUID = -5682141911883658656L;

    public TypeNotSupportedException(String s) {
        super(s);
    }

}
