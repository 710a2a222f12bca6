/*
 * Posts a MoveProjectNew body built from a team id to ops/moveproj and parses the reply with
 * MoveProjectResponse's string factory. requestMoveProject builds the URI in its own step before
 * creating the body. A LogonFailedException from getServer is therefore raised before anything is
 * serialized or sent. getUri holds the address logic and can also be called on its own.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.MoveProjectNew;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.MoveProjectResponse;

import java.io.IOException;

public class MoveProjectRequester extends BasicRequester {

	private static final String TAG = "MoveProjectRequester";

	public MoveProjectRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * @param teamId
	 * @throws LogonFailedException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException  
	 */
	public MoveProjectResponse requestMoveProject(String teamId)
			throws LogonFailedException, HttpResponseException,
			XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException {
		// Resolving the URI first keeps the logon check ahead of the body work, the same order
		// that argument evaluation gives the other POST requesters shown here.
		Uri uri = getUri();
		// The team id is the only input this method puts into the body, and it is not checked
		// first.
		MoveProjectNew moveProjectNew = new MoveProjectNew(teamId);
		// The same two true flags are passed as in each requester shown here. Serialization and
		// transport failures propagate unchanged, since the method catches nothing.
		String data = executeUploadJsonPostRequest(uri, JsonUtils.getDefaultMapper().writeValueAsBytes(moveProjectNew), true, true);
		// The reply text goes unchanged to the string factory rather than a JSON one.
		return MoveProjectResponse.createResponseFromString(data);
	}

	public Uri getUri() throws LogonFailedException {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon();
		builder.appendEncodedPath("ops/moveproj");
		return builder.build();
	}

}
