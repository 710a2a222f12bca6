/*
 * Fetches one project's data with a GET to ops/getproj, carrying the project id as the proj query
 * parameter, and parses the JSON reply into a GetSingleProjectResponse. requestSingleProject first
 * builds the address through getUri, whose getServer call may throw LogonFailedException. It then
 * sends the request with a JSON MIME header through the inherited GET helper.
 */
package com.vellevio.android.httplibrary.request.sharedprojects;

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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.GetSingleProjectResponse;

import java.io.IOException;

public class GetSingleProjectRequester extends BasicRequester {

	public GetSingleProjectRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * @param projectId
	 * @throws LogonFailedException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException  
	 */
	public GetSingleProjectResponse requestSingleProject(String projectId)
			throws LogonFailedException, HttpResponseException,
			XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException {

		// The request has no body; the project id reaches the server only through the query string
		// built by getUri.
		String data = executeStringGETRequest(getUri(projectId), getMimeJsonHeader(), true, true);

		// The reply text goes unchanged to the JSON factory of the response type, and nothing here
		// catches a failure.
		return GetSingleProjectResponse.createResponseFromJson(data);
	}

	public Uri getUri(String projectId) throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/getproj");
		// appendQueryParameter percent-encodes the id. An id such as x&y therefore arrives as
		// proj=x%26y and cannot split into a second parameter.
		builder.appendQueryParameter("proj", projectId);

		return builder.build();
	}
}
