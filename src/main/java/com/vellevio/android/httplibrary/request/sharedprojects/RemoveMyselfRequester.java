/*
 * Sends an HTTP DELETE with a JSON MIME header to ops/removemyself, with the team id in the proj
 * query parameter, and parses the reply with RemoveMyselfResponse's string factory. No body is
 * sent, so getUri carries all the input. getUri needs getServer, so it can throw
 * LogonFailedException.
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
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.RemoveMyselfResponse;
import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;

public class RemoveMyselfRequester extends BasicRequester {

	private final String TAG = GenericUtils.tag(getClass());

	public RemoveMyselfRequester(Context ctx, ConfigurationTokenCallback configTokenCb) {
		super(ctx, configTokenCb);
	}

	public RemoveMyselfResponse requestRemoveMyself(String teamId)
			throws LogonFailedException, IOException, HttpResponseException, XCBStatusException, ConnectFailedException, ServerLicenseException, NotificationException {

		// getUri is built first, so a LogonFailedException from getServer is thrown before the
		// DELETE is sent. Nothing is caught here.
		String data = executeStringDeleteRequest(getUri(teamId), getMimeJsonHeader(), true, true);

		return RemoveMyselfResponse.createResponseFromString(data);
	}

	public Uri getUri(String teamId) throws LogonFailedException {

		Uri.Builder builder = Uri.parse(getServer()).buildUpon();

		builder.appendEncodedPath("ops/removemyself");
		// The key is proj even though the argument is called teamId, matching the key
		// DeleteProjectRequester and GetSingleProjectRequester use. The value is percent-encoded,
		// so an id of a/b is sent as proj=a%2Fb.
		builder.appendQueryParameter("proj", teamId);

		return builder.build();
	}
}
