/*
 * Only the implicit constructor exists, and it chains to EmptyResponseException's no-argument
 * constructor.
 */
package com.vellevio.android.httplibrary.exception;

public class FileEmptyException extends EmptyResponseException {

    private static final long serialVersionUID = 8626176967489460468L;
}
