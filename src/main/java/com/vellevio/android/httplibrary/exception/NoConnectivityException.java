/*
 * The implicit constructor chains to NotReadyException(), so the message is "Not ready".
 */
package com.vellevio.android.httplibrary.exception;

public class NoConnectivityException extends NotReadyException {

    private static final long serialVersionUID = 2798359657321594662L;
}
