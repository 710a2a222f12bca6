/*
 * Creates a project on the server and parses the reply into a CreateProjectResponse. The request
 * body is a JSON ProjectNew built from a team name plus user and group lists, posted to
 * ops/createproj. requestCreateProject first resolves the target URI through getUri, which reads
 * the server base through getServer. It then serializes the body and hands both to the inherited
 * upload helper with the same two true flags each requester shown here passes.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.CreateProjectResponse;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.ProjectNew;

import java.io.IOException;
import java.util.List;

public class CreateProjectRequester extends BasicRequester {

	private static final String TAG = "CreateProjectRequester";

	public CreateProjectRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * @param teamName
	 * @param users
	 * @param groups
	 * @throws LogonFailedException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException  
	 */
	public CreateProjectResponse requestCreateProject(String teamName, List<String> users, List<String> groups)
			throws LogonFailedException, HttpResponseException,
			XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException {

		// This method neither checks nor copies users and groups. What reaches the server is
		// whatever the ProjectNew serialization makes of them.
		ProjectNew projectNew = new ProjectNew(teamName, users, groups);

		// The method catches nothing, so any exception from getUri, serialization or the request
		// propagates unchanged. getUri is evaluated before the body is serialized.
		String data = executeUploadJsonPostRequest(getUri(),
				JsonUtils.getDefaultMapper().writeValueAsBytes(projectNew), true, true);

		// The reply string goes to the CreateProjectResponse JSON factory unmodified.
		return CreateProjectResponse.createResponseFromJson(data);
	}

	public Uri getUri() throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/createproj");

		return builder.build();
	}

}
