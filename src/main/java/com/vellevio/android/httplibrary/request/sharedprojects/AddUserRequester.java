/*
 * Adds a list of users to a project on the server and parses the reply into an AddUserResponse.
 * requestAddUser wraps the project id and user list in a RemoveAddUser body and serializes it to
 * JSON bytes with the shared default mapper. It then posts the bytes through the inherited upload
 * helper to the address from getUri and hands the reply text to the response factory. getUri
 * depends on getServer, so it can throw LogonFailedException before any body is built.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.AddUserResponse;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.RemoveAddUser;
import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;
import java.util.List;

public class AddUserRequester extends BasicRequester {

	private final String TAG = GenericUtils.tag(getClass());

	public AddUserRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * 
	 * @throws LogonFailedException
	 * @throws IOException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException  
	 */
	public AddUserResponse requestAddUser(String projectId, List<String> users)
			throws LogonFailedException, IOException, HttpResponseException,
			XCBStatusException, ConnectFailedException, ServerLicenseException, NotificationException {

		// RemoveUserRequester uses the same RemoveAddUser body type, so adding and removing differ
		// only in endpoint path and response type.
		RemoveAddUser removeAddUser = new RemoveAddUser(projectId, users);

		// Java evaluates arguments left to right, so getUri and its getServer lookup run before
		// serialization. A serialization or transport failure is not caught here and reaches the
		// caller.
		String data = executeUploadJsonPostRequest(getUri(),
				JsonUtils.getDefaultMapper().writeValueAsBytes(removeAddUser), true, true);

		// The raw reply text is passed unchanged to the JSON factory and is not kept.
		return AddUserResponse.createResponseFromJson(data);
	}

	public Uri getUri() throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/adduser");

		return builder.build();
	}
}
