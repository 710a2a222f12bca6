/*
 * Talks to the server's hello endpoints. The send methods each collect one kind of device data
 * from DevicePropertiesHelper and post it as UTF-8 plain text to hello_2 on the configured server,
 * tagged by the info query parameter. The verify and notify methods instead issue a GET to hello_1
 * on a server passed in, authenticated with user and password or with token credentials, and only
 * check the response status.
 */
package com.vellevio.android.httplibrary.request.hello;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vellevio.android.httplibrary.credentials.TokenCredentials;
import com.vellevio.android.httplibrary.deviceinformation.DevicePropertiesHelper;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.httplibrary.request.ConnectionErrorHandler;
import com.vellevio.android.httplibrary.util.NameValuePair;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Device check-in with the server: hello_2/ takes the client data (?info=static, dynamic, apps, running, services,
 * location; the body is the Base64 text of DevicePropertiesHelper), hello_1/ checks credentials and confirms
 * notifications (?notify=bits).
 */
public class HelloRequester extends BasicRequester {

	/**
	 * Passed to executeUploadPostRequest by sendClientData; the hello_1 calls do not use it.
	 */
	private final boolean setUpSelectedServer;

	public HelloRequester(Context context, ConfigurationTokenCallback callback) {
		// The short constructor always sets setUpSelectedServer to true.
		this(context, true, callback);
	}

	/**
	 * @param setUpSelectedServer if true, the configuration is brought up to date before the client data are sent
	 */
	public HelloRequester(Context context, boolean setUpSelectedServer, ConfigurationTokenCallback callback) {
		super(context, callback);
		this.setUpSelectedServer = setUpSelectedServer;
	}

	public void sendStaticClientData() throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		// Each sender builds a new DevicePropertiesHelper and differs from the others only in the
		// info tag and the data getter.
		sendClientData("static", new DevicePropertiesHelper(context).getStaticInfos());
	}

	public void sendDynamicClientData() throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		sendClientData("dynamic", new DevicePropertiesHelper(context).getDynamicInfos());
	}

	public void sendInstalledApplications() throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		sendClientData("apps", new DevicePropertiesHelper(context).getInstalledApps());
	}

	public void sendRunningApplications() throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		sendClientData("running", new DevicePropertiesHelper(context).getRunningApps());
	}

	public void sendRunningServices() throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		sendClientData("services", new DevicePropertiesHelper(context).getRunningServices());
	}

	public void sendLocationData() throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		sendClientData("location", new DevicePropertiesHelper(context).getLocation(true));
	}

	/**
	 * Confirms notification bits (e.g. "8", configuration reloaded) with the user's password, or with the session
	 * token when no password is known.
	 */
	public void sendNotifyConfirmation(String server, String user, String password, String notifyBits) throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		// Unlike sendClientData, the base URL is the server argument, not getServer().
		Uri uri = Uri.parse(server).buildUpon().appendEncodedPath(HELLO_1).appendQueryParameter("notify", notifyBits).build();
		// A null or empty password selects the stored token from ccsAccountCallback, and user is
		// then ignored.
		if (TextUtils.isEmpty(password)) {
			executeHello(uri, null, null, ccsAccountCallback.getCredentials());
		} else {
			executeHello(uri, user, password, null);
		}
	}

	public void verifyCredentials(String server, String user, String password) throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		executeHello(Uri.parse(server).buildUpon().appendEncodedPath(HELLO_1).build(), user, password, null);
	}

	public void verifyCredentials(String server, TokenCredentials credentials) throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		// The same hello_1 check as the password variant, but with token headers instead of basic
		// auth.
		executeHello(Uri.parse(server).buildUpon().appendEncodedPath(HELLO_1).build(), null, null, credentials);
	}

	private void executeHello(Uri uri, String user, String password, TokenCredentials credentials) throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		HttpsURLConnection conn = null;
		try {
			// Opening inside the try lets disconnect in finally run even when setup or the status
			// check throws; if opening itself fails, disconnect is given null.
			conn = openConnection(uri, HTTP_GET);
			// Token credentials take precedence: when they are given, user and password are not
			// used.
			if (credentials == null) {
				setBasicAuthParams(conn, user, password);
			} else {
				setCredentials(conn, credentials);
			}
			setHeader(conn, null);
			setTimeout(conn, TIMEOUT_CONF);
			// Nothing is returned: success means this check did not throw, and the response body
			// is not read.
			ConnectionErrorHandler.handleConnectionStatus(conn);
		} finally {
			disconnect(conn);
		}
	}

	private void sendClientData(String info, String data) throws HttpResponseException, XCBStatusException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		// The info value goes into the query string, e.g. ?info=apps for
		// sendInstalledApplications, and the server comes from getServer().
		Uri uri = Uri.parse(getServer()).buildUpon().appendEncodedPath(HELLO_2).appendQueryParameter("info", info).build();
		// The text is encoded once so that Content-Length matches the byte count, not the
		// character count, e.g. "ä" is one char but two UTF-8 bytes.
		byte[] body = data.getBytes("UTF-8");
		List<NameValuePair> header = new LinkedList<NameValuePair>();
		header.add(new NameValuePair(HEADER_CONTENT_TYPE, "text/plain"));
		header.add(new NameValuePair(HEADER_CONTENT_LENGTH, String.valueOf(body.length)));
		// The returned connection is disconnected right away; the response body is not read.
		disconnect(executeUploadPostRequest(uri, body, header, setUpSelectedServer, true));
	}
}
