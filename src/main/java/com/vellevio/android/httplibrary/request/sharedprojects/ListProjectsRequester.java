/*
 * Lists projects with a GET to ops/listproj and offers the result at two levels.
 * requestListProjects returns the reply text untouched, while getProjects calls it and parses that
 * text into a ListProjectResponse. Both go through getUri, so both need getServer to succeed.
 * Nothing is cached, so each call of either method issues a fresh request.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.ListProjectResponse;

import java.io.IOException;

public class ListProjectsRequester extends BasicRequester {

	private static final String TAG = "ListProjectsRequester";

	public ListProjectsRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * @return raw JSON response of the project list
	 * @throws LogonFailedException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException  
	 */
	public String requestListProjects()
			throws LogonFailedException, HttpResponseException,
			XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException {
		// No query parameters are added, so the address is just the server base plus ops/listproj,
		// sent with a JSON MIME header.
		return executeStringGETRequest(getUri(), getMimeJsonHeader(), true, true);
	}

	/**
	 * Each call sends a new request through requestListProjects. A caller already holding the raw
	 * text can parse it with ListProjectResponse.createResponseFromJson without a second round
	 * trip.
	 */
	public ListProjectResponse getProjects()
			throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException {
		// Any exception from the request propagates before parsing starts, so a failed request
		// never reaches the parser.
		return ListProjectResponse.createResponseFromJson(requestListProjects());
	}

	public Uri getUri() throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/listproj");

		return builder.build();
	}

}
