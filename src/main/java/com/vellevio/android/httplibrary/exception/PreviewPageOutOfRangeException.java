/*
 * CortadoException for an out-of-range preview page that also carries a page count.
 */
package com.vellevio.android.httplibrary.exception;

public class PreviewPageOutOfRangeException extends CortadoException {

    private static final long serialVersionUID = -7875764171047339918L;
    private int _pageCount = -1;

    /**
     * Stores iPageCount as given, replacing the -1 initial value.
     */
    public PreviewPageOutOfRangeException(String message, int iPageCount) {
        super(message);
        _pageCount = iPageCount;
    }

    public int getPageCount() {
        return _pageCount;
    }
}
