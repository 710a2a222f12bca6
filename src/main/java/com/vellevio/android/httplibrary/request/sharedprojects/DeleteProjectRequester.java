/*
 * Deletes a project by issuing an HTTP DELETE with a JSON MIME header to ops/deleteproj. The
 * project and a save mode travel in the query string rather than in a body. getUri builds that
 * address from the server base, and requestDeleteProject sends it and hands the reply text to
 * DeleteProjectResponse's string factory.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.DeleteProjectResponse;

import java.io.IOException;

public class DeleteProjectRequester extends BasicRequester {

	public DeleteProjectRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * saveType is sent as its decimal text with no range check here, and its meaning is left to
	 * the server.
	 */
	public DeleteProjectResponse requestDeleteProject(String projectId, int saveType)
			throws LogonFailedException, HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException {

		// Unlike the POST requesters, nothing is serialized; all input travels in the URI that
		// getUri builds.
		String data = executeStringDeleteRequest(getUri(projectId, saveType), getMimeJsonHeader(), true, true);
		return DeleteProjectResponse.createResponseFromString(data);
	}

	public Uri getUri(String projectId, int saveType) throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/deleteproj");
		// appendQueryParameter percent-encodes each value. For a project id of a b and a saveType
		// of 1, the query becomes proj=a%20b&save=1.
		builder.appendQueryParameter("proj", projectId);
		builder.appendQueryParameter("save", String.valueOf(saveType));

		return builder.build();
	}
}
