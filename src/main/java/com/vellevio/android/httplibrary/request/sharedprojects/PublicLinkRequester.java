/*
 * Asks the server to create a link for a project and returns only the link string. It posts a
 * CreateLink body of project name and a long time value to ops/createlink/, then parses the reply
 * into a CreateLinkResponse. Unlike the other requesters shown here, the caller receives a plain
 * String rather than a response object.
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
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.CreateLink;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.CreateLinkResponse;

import java.io.IOException;

public class PublicLinkRequester extends BasicRequester {

	public PublicLinkRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * time goes into the body as given, and this method does not fix its unit. getUri runs before
	 * serialization, so a logon failure stops the call first.
	 */
	public String createLink(String projectName, long time) throws LogonFailedException, IOException, HttpResponseException, XCBStatusException, ConnectFailedException, ServerLicenseException, NotificationException {

		CreateLink link = new CreateLink(projectName, time);

		String data = executeUploadJsonPostRequest(getUri(), JsonUtils.getDefaultMapper().writeValueAsBytes(link), true, true);

		// The reply is parsed with createConfigurationFromJSON, a differently named factory from
		// the createResponse methods the other requesters use.
		CreateLinkResponse response = CreateLinkResponse.createConfigurationFromJSON(data);

		// Only the link is returned; the rest of the parsed response is dropped.
		return response.getLink();

	}

	public Uri getUri() throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/createlink/");

		return builder.build();
	}

}
