/*
 * IllegalLogonDataException whose message appends " expired" to the given text, so "token" becomes
 * "token expired".
 */
package com.vellevio.android.httplibrary.exception;

public class LogonDataExpiredException extends IllegalLogonDataException {

    private static final long serialVersionUID = -7696059226570153374L;

    public LogonDataExpiredException(String s) {
        super(s + " expired");
    }
}
