/*
 * Fetches the current state of one shared project: getUri builds the request address,
 * requestGetState sends a GET through the inherited request helper with a JSON header, and the
 * returned text is parsed into a GetStateResponse.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;

import java.io.IOException;

public class GetStateRequester extends BasicRequester {

	public GetStateRequester(Context ctx,
			ConfigurationTokenCallback callback) {
		super(ctx, callback);
	}

	public GetStateResponse requestGetState( String sharedProjectId )
			throws LogonFailedException, IOException, XCBStatusException,
				ServerLicenseException, NotificationException,
				HttpResponseException, ConnectFailedException {

		// A failed request surfaces as one of the declared exceptions before parsing starts; a
		// reply that isn't valid state JSON raises IOException from the parser.
		String response = executeStringGETRequest(getUri( sharedProjectId ),
				getMimeJsonHeader(), true, true);

		return GetStateResponse.createResponseFromJson(response);
	}

	public Uri getUri(String sharedProjectId) throws LogonFailedException {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon();
		// The fixed path is appended as already encoded, while the project id is percent-encoded
		// as a query value, so an id of "a b" becomes proj=a%20b.
		builder.appendEncodedPath("ops/getstate");
		builder.appendQueryParameter("proj", sharedProjectId );
		return builder.build();
	}

}
