/*
 * Holds the raw move-back reply string as received; nothing is parsed, and null input is stored as
 * null.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

public class MoveProjectBackResponse {
	String mResponse;

	public String getResponse() {
		return mResponse;
	}

	public static MoveProjectBackResponse createResponseFromString(String mResponse) {
		MoveProjectBackResponse moveProjectBackResponse = new MoveProjectBackResponse();
		moveProjectBackResponse.mResponse = mResponse;
		return moveProjectBackResponse;
	}
}
