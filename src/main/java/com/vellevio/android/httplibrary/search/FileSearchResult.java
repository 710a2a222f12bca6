package com.vellevio.android.httplibrary.search;

/**
 * A result of a file search, handed to a FileSearchResultListener.
 */
public class FileSearchResult {
}
