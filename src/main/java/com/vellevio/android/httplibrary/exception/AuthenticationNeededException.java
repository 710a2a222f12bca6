/*
 * Checked exception with only the implicit constructor, so its message is null.
 */
package com.vellevio.android.httplibrary.exception;

public class AuthenticationNeededException extends Exception {
    private static final long serialVersionUID = 1L;

}
