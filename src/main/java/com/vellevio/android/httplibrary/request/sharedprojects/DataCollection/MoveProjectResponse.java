/*
 * Holds the raw move-project reply text unchanged; interpretation is left to the caller.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

public class MoveProjectResponse {
	String mResponse;

	public String getResponse() {
		return mResponse;
	}

	public static MoveProjectResponse createResponseFromString(String mResponse) {
		MoveProjectResponse moveProjectResponse = new MoveProjectResponse();
		moveProjectResponse.mResponse = mResponse;
		return moveProjectResponse;
	}
}
