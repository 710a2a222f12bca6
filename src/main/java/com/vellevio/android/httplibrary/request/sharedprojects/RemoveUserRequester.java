/*
 * Posts a RemoveAddUser body, built from a project id and user list, to ops/removeuser and parses
 * the reply into a RemoveUserResponse. The body type is shared with AddUserRequester, so the two
 * requests differ only in path and response type. getUri resolves the address from getServer
 * before the body is serialized.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.RemoveAddUser;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.RemoveUserResponse;
import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;
import java.util.List;

public class RemoveUserRequester extends BasicRequester {

	private final String TAG = GenericUtils.tag(getClass());

	public RemoveUserRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	public RemoveUserResponse requestRemoveUser(String projectId, List<String> users)
			throws LogonFailedException, IOException, HttpResponseException, XCBStatusException, ConnectFailedException, ServerLicenseException, NotificationException {

		// This method does not check projectId or users before building the body.
		RemoveAddUser removeAddUser = new RemoveAddUser(projectId, users);

		// getUri runs before serialization, so a logon failure stops the call before any JSON is
		// produced. The method catches nothing, so other failures reach the caller too.
		String data = executeUploadJsonPostRequest(getUri(),
				JsonUtils.getDefaultMapper().writeValueAsBytes(removeAddUser), true, true);

		// The reply text goes unchanged to the RemoveUserResponse JSON factory.
		return RemoveUserResponse.createResponseFromJson(data);

	}

	public Uri getUri() throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/removeuser");

		return builder.build();
	}
}
