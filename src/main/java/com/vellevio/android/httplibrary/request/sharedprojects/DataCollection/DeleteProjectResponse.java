/*
 * Wraps the raw delete-project reply string unchanged; no parsing happens, so callers interpret
 * the text themselves.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

public class DeleteProjectResponse {
	String mResponse;

	public String getResponse() {
		return mResponse;
	}

	public static DeleteProjectResponse createResponseFromString(String mResponse) {
		DeleteProjectResponse deleteSharedProjectResponse = new DeleteProjectResponse();
		deleteSharedProjectResponse.mResponse = mResponse;
		return deleteSharedProjectResponse;
	}
}
