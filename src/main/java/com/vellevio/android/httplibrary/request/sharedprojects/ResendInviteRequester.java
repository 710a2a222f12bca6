/*
 * Posts a ResendInvite body holding a team id to ops/resendinv and parses the reply with
 * ResendInviteResponse's string factory. requestResendInvite resolves the URI through getUri first
 * and serializes the body with the shared default JSON mapper. It then sends the body through the
 * inherited upload helper with the same two true flags the other requesters pass.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.ResendInvite;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.ResendInviteResponse;

import java.io.IOException;

public class ResendInviteRequester extends BasicRequester {

	public ResendInviteRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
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
	public ResendInviteResponse requestResendInvite(String teamId)
			throws LogonFailedException, IOException, HttpResponseException, XCBStatusException, ConnectFailedException, ServerLicenseException, NotificationException {

		// The team id is the only input, and the method does not check it before building the
		// body.
		ResendInvite invite = new ResendInvite(teamId);

		// getUri evaluates first, so a LogonFailedException from getServer is raised before
		// serialization. Nothing is caught here, so every failure reaches the caller.
		String data = executeUploadJsonPostRequest(getUri(), JsonUtils.getDefaultMapper().writeValueAsBytes(invite), true, true);

		// The reply text goes unchanged to the string factory rather than a JSON one.
		return ResendInviteResponse.createResponseFromString(data);
	}

	public Uri getUri() throws LogonFailedException {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon();
		builder.appendEncodedPath("ops/resendinv");
		return builder.build();
	}
}
