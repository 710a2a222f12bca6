package com.vellevio.android.httplibrary.search;

/**
 * Receives results of a running search. continueSearch is asked for each visited node, and
 * returning false ends the search.
 */
public interface FileSearchResultListener {

	/**
	 * Called, if new results were found within the current search. Please note
	 * that the file search result object is valid only within this callback.
	 * 
	 * @param fileSearchResult
	 *            the found file search result, this object is valid only within
	 *            this callback method.
	 * @param usagePreview
	 *            value which indicates if this new file search result should be
	 *            only used for the preview, this means that they will change in
	 *            the near future.
	 */
	void onNewResult(FileSearchResult fileSearchResult,
			boolean usagePreview);

	/**
	 * 
	 * @param node
	 *            the current visited node
	 * @return true if the search should be continued
	 */
	boolean continueSearch(String node);
	
}
