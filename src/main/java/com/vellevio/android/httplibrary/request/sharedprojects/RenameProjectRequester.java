/*
 * Renames a project by posting a RenameProject body of project id and new name to ops/renameproj,
 * then parsing the reply into a RenameProjectResponse. requestRenameProject takes the address from
 * getUri, which needs getServer. It then serializes the body to JSON bytes with the shared mapper
 * and sends both through the inherited upload helper.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.RenameProject;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.RenameProjectResponse;

import java.io.IOException;

public class RenameProjectRequester extends BasicRequester {

	private static final String TAG = "RenameProjectRequester";

	public RenameProjectRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	public RenameProjectResponse requestRenameProject(String projectId, String projectName)
			throws LogonFailedException, HttpResponseException,
			XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException {

		// The new name is placed in the body as given; this method does not trim or validate it.
		RenameProject renameProject = new RenameProject(projectId, projectName);

		// Argument order puts getUri ahead of serialization, so a LogonFailedException comes
		// before any JSON is built. Other failures pass through unchanged.
		String data = executeUploadJsonPostRequest(getUri(), JsonUtils.getDefaultMapper().writeValueAsBytes(renameProject), true, true);

		// The reply text is parsed by the RenameProjectResponse JSON factory.
		return RenameProjectResponse.createResponseFromJson(data);
	}

	public Uri getUri() throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		// appendEncodedPath does not escape its argument, so the literal ops/renameproj becomes
		// two path segments after the server base.
		builder.appendEncodedPath("ops/renameproj");

		return builder.build();
	}
}
