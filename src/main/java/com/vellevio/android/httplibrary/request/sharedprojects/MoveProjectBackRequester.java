/*
 * Posts a MoveProjectBack body, built from a team id and a number, to ops/moveprojback and parses
 * the reply into a MoveProjectBackResponse. requestMoveProjectBack gets the address from getUri,
 * serializes the body to JSON bytes with the shared mapper and sends it with the inherited upload
 * helper. The reply is read with the response type's string factory.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.MoveProjectBack;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.MoveProjectBackResponse;

import java.io.IOException;

public class MoveProjectBackRequester extends BasicRequester {

	public MoveProjectBackRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	/**
	 * 
	 * @param teamId
	 * @param projectBackNum
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws LogonFailedException
	 * @throws NotificationException  
	 */
	public MoveProjectBackResponse requestMoveProjectBack(String teamId, int projectBackNum)
			throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException {
		// projectBackNum is an int stored in the body as given; no range check happens here.
		MoveProjectBack moveProjectBack = new MoveProjectBack(teamId, projectBackNum);
		// Arguments evaluate left to right, so getUri and its getServer lookup run before
		// serialization. A LogonFailedException therefore comes before any JSON is built, and
		// later failures pass through uncaught.
		String data = executeUploadJsonPostRequest(getUri(), JsonUtils.getDefaultMapper().writeValueAsBytes(moveProjectBack), true, true);
		// The reply text goes unchanged to MoveProjectBackResponse.createResponseFromString.
		return MoveProjectBackResponse.createResponseFromString(data);
	}

	public Uri getUri() throws LogonFailedException {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon();
		// appendEncodedPath keeps the inner slash as a path separator. It also adds a slash before
		// the new segment when the server path does not already end in one.
		builder.appendEncodedPath("ops/moveprojback");
		return builder.build();
	}

}
