package com.vellevio.android.httplibrary.request.configuration;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vellevio.android.httplibrary.credentials.TokenCredentials;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConnectionErrorHandler;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

/**
 * Requests the configuration and the session token from the webserver
 * 
 * (1) Is not a potential fault tolerant request.
 * 
 */
public class ConfigurationRequester extends BasicRequester {

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	public ConfigurationRequester(Context context) {
		super(context, null);
	}

	/**
	 * Only the configuration body is returned; the session token from the same response is
	 * dropped.
	 */
	public String getConfiguration(String serverAddress, String userName,
			String password) throws ConnectFailedException, XCBStatusException,
			HttpResponseException, LogonFailedException,
			NotificationException, ServerLicenseException, IOException {

		return requestTokenAndGetConfiguration(serverAddress, userName,
				password).getConfiguration();
	}

	public ConfigurationTokenWrapper requestTokenAndGetConfiguration(
			String serverAddress, String userName, String password)
			throws ConnectFailedException, HttpResponseException,
			LogonFailedException, XCBStatusException, NotificationException,
			ServerLicenseException, IOException {

		// Password is a must field
		if (TextUtils.isEmpty(password)) {
			// A null or empty password fails as a logon error before any connection is opened.
			throw new LogonFailedException();
		}

		// Declared outside the try so the finally block can disconnect; it is still null there if
		// building the URI or opening the connection throws.
		HttpsURLConnection connection = null;
		try {
			Uri uriPath = getConfigurationUri(serverAddress);
			Logz.d(TAG, "Uri: " + uriPath, true, false);

			// Open connection
			connection = openConnection(uriPath, HTTP_GET);

			// Set params
			setBasicAuthParams(connection, userName, password);
			setHeader(connection, getMimeJsonHeader());
			setTimeout(connection, TIMEOUT_CONF);

			// Debug: Show params of request header
			showRequestHeader(connection);

			// Debug: Show params of response header
			showResponseHeader(connection);

			// Handle connection status errors
			ConnectionErrorHandler
					.handleConnectionStatus(connection);

			// Get the response from the connection
			String response = getStringFromResponse(connection);

			// Get token from header
			String token = getTokenFromResponse(connection);

			// Post configuration update event
			EventBus.getDefault().postSticky(new ConfigurationUpdateEvent());

			// The sticky event is kept on the default EventBus, so subscribers that register later
			// still receive it. It is posted only after the status check and both reads succeeded.
			return new ConfigurationTokenWrapper(response, token);

		} finally {
			disconnect(connection);
		}
	}

	/**
	 * This method executes a HTTPs GET-Request at the webserver using token
	 * credentials.
	 * 
	 * @param serverAddress
	 *            The address of the webserver
	 * @param credentials
	 *            The token credentials used to authenticate the request
	 * @return Returns the wrapper object with the initial token and
	 *         configuration
	 * @throws MalformedURLException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws XCBStatusException
	 * @throws LogonFailedException
	 * @throws HttpResponseException
	 * @throws NotificationException
	 *             received a notification from the webserver
	 */
	public ConfigurationTokenWrapper requestTokenAndGetConfiguration(
			String serverAddress, TokenCredentials credentials)
			throws MalformedURLException, ConnectFailedException,
			XCBStatusException, ServerLicenseException, NotificationException,
			HttpResponseException, LogonFailedException {

		// Unlike the password overload, the credentials are not checked before connecting.
		HttpsURLConnection connection = null;
		try {
			Uri uriPath = getConfigurationUri(serverAddress);
			Logz.d(TAG, "Uri: " + uriPath, true, false);

			// Open connection
			connection = openConnection(uriPath, HTTP_GET);

			// Set params
			setTokenAuthParams(connection, credentials);
			setHeader(connection, getMimeJsonHeader());
			setTimeout(connection, TIMEOUT_CONF);

			// Debug: Show params of request header
			showRequestHeader(connection);

			// Debug: Show params of response header
			showResponseHeader(connection);

			// Handle connection status errors
			ConnectionErrorHandler
					.handleConnectionStatus(connection);

			// Get the response from the connection
			String response = getStringFromResponse(connection);

			// Get token from header
			String token = getTokenFromResponse(connection);

			// Post configuration update event
			EventBus.getDefault().postSticky(new ConfigurationUpdateEvent());

			return new ConfigurationTokenWrapper(response, token);

		} finally {
			disconnect(connection);
		}
	}


	/**
	 * Returns null when the response carries no X-Token header; that null then ends up as the
	 * wrapper's token.
	 */
	public static String getTokenFromResponse(HttpsURLConnection connection) {
		return connection.getHeaderField(HEADER_X_TOKEN);
	}

	// Build uri for the getConfiguration Request
	private Uri getConfigurationUri(String serverAddress) {
		Uri.Builder uriBuilder = Uri.parse(serverAddress).buildUpon();
		uriBuilder.appendEncodedPath("gui_3/");
		uriBuilder.appendQueryParameter("txtschema", "2");

		return uriBuilder.build();
	}

}
