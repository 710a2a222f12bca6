package com.vellevio.android.httplibrary.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.vellevio.android.httplibrary.credentials.TokenCredentials;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.multipart.Multipart;
import com.vellevio.android.httplibrary.util.CloseableConnection;
import com.vellevio.android.httplibrary.util.DebugHelper;
import com.vellevio.android.httplibrary.util.HeaderInputStream;
import com.vellevio.android.httplibrary.util.NameValuePair;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class for basic http request operations
 * 
 */
public class BasicRequester implements ServerParams {
	private final String TAG = this.getClass().getSimpleName();
	private static final int BUFFER_SIZE = 4096; // size of the read buffer used while uploading
	private static final Object sLogLock = new Object();
	protected boolean isDebugVersion;
	
	/**
	 * Timertask class to handle timeouts on slow data connections. If a normal {@link HttpURLConnection#setReadTimeout} is used
	 * then a large file is probably killed because the transfer does not finish in a fixed time.
	 * Via {@link HttpURLConnection#disconnect} you can be sure that data is received for a small timeframe.
	 * 
	 *
	 */
	public class TimeoutTimerTask extends TimerTask {
		private long lastUpdate = 0L;
		private HttpsURLConnection conn;
		
		public TimeoutTimerTask(HttpsURLConnection conn) {
			this.conn = conn;
		}
		
		/**
		 * Sets the timestamp to cancel the task after an time-interval
		 */
		synchronized void update() {
			lastUpdate = System.currentTimeMillis();
		}
		
		@Override
		public synchronized boolean cancel() {
			conn = null;
			return super.cancel();
		}
		
		@Override
		public synchronized void run() {
			// drop the connection if the transfer has been idle for too long
			if (lastUpdate + 60000L <  System.currentTimeMillis()) {
				try {
					if (this.conn != null) {
						this.conn.disconnect();
					}
				} 
				catch (Exception e) {
					// catch all connection broken exceptions
				}
				cancel();
			}
		}
	}
	
	/**
	 * The number of retries for a request in case of a logon failed. See {@link BasicRequester#connectAndExecuteGETRequest}.
	 */
	private static final int MAX_RETRIES = 1;

	/**
	 * One timer watches every upload; a cancelled task leaves it.
	 */
	private static final Timer TIMEOUT_TIMER = new Timer(true);
	
	/**
	 * Encapsulates the configuration and secret calls for this basic requester.
	 */
	protected ConfigurationTokenCallback ccsAccountCallback;
	protected final Context context;
	
	protected final List<NameValuePair> commonHeaders;
	
	/**
	 * Creates a new instance for the given context and callback.
	 */
	protected BasicRequester(Context context, ConfigurationTokenCallback callback) {
		this.ccsAccountCallback = callback;
		this.commonHeaders = getBasicHeaders(context);
		this.context = context.getApplicationContext();
		isDebugVersion = DebugHelper.isDebugVersion(context);
	}
	
	/**
	 * Performs a get request to a server.
	 * 
	 * @param uri
	 *            uri to get the file
	 * @param requestHeaderParameters
	 *            header parameters
	 * @param setUpSelectedServer
	 *            if true, perform set up selected server before the request is executed
	 * @param updateConfigAfterResponse
	 *            if true, update configuration after response is received
	 * @param timeout
	 *            timeout of the get request
	 * @return HttpURLConnection
	 * @throws ConnectFailedException
	 *             if connecting to the server fails
	 * @throws XCBStatusException
	 *             if there is a x-cb status failed
	 * @throws HttpResponseException
	 *             if a http error occurs
	 * @throws LogonFailedException
	 *             if the logon to the server fails
	 */
	protected HttpsURLConnection connectAndExecuteGETRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
		boolean updateConfigAfterResponse, int timeout) throws ConnectFailedException, XCBStatusException,
		HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		HttpsURLConnection conn = null;
		if (setUpSelectedServer) {
			if (ccsAccountCallback != null) {
				ccsAccountCallback.updateConfigurationIfNeeded(context);
			}
		}
		int retries = 0;
		boolean tryReconnect;
		boolean connected = false;
		do {
			tryReconnect = true;
			try {
				if (isDebugVersion) Log.d(TAG, "Uri: " + uri.toString());
				// generate connection
				conn = openConnection(uri, HTTP_GET);
				setCredentials(conn, ccsAccountCallback.getCredentials()); // throws LogonFailedException
				setTimeout(conn, timeout);
				setHeader(conn, requestHeaderParameters);
				// show the request header
				showRequestHeader(conn);
				// connect
				try {
					conn.connect();
				} 
				catch (IOException e) {
					throw new ConnectFailedException(e);
				}
				// show response header
				showResponseHeader(conn);
				// handle http status code and throw errors depending on this code
				ConnectionErrorHandler.handleConnectionStatus(conn);
				
				if (ccsAccountCallback != null) {
					// update token from response header
					ccsAccountCallback.updateTokenFromResponse(context, conn);
				}
				if (updateConfigAfterResponse) {
					if (ccsAccountCallback != null) {
						// update configuration if required
						ccsAccountCallback.updateConfigurationIfNeeded(context, conn, ccsAccountCallback.isNotifiedConfigurationUpdating());
					}
				}
				tryReconnect = false;
				connected = true;
			} 
			catch (LogonFailedException e) {
				retries++;
				// if the token could be updated, the request is tried again
				tryReconnect = tryReconnect && retries <= MAX_RETRIES && ccsAccountCallback != null ? ccsAccountCallback.updateTokenFromAccountManager(context, ccsAccountCallback.isTokenUpdating()) : false;
				Log.e(TAG, "LogonFailedException, doRetry: " + tryReconnect, e);
				// on error disconnect and go on
				disconnect(conn);
			}
			catch (Exception e) {
				// any other error ends the request, so its connection is released
				disconnect(conn);
				throw e;
			}
		} 
		while (tryReconnect && retries <= MAX_RETRIES);
		
		if (!connected) {
			throw new LogonFailedException("Could not request new token from server");
		}
		return conn;
	}
	
	/**
	 * Performs a get request to a server.
	 * 
	 * @param uri
	 *            uri of the request
	 * @param requestHeaderParameters
	 *            header parameters
	 * @param setUpSelectedServer
	 *            if true, perform set up selected server before the request is executed
	 * @param updateConfigAfterResponse
	 *            if true, update configuration after response is received
	 * @return HttpURLConnection
	 * @throws ConnectFailedException
	 *             if connecting to the server fails
	 * @throws XCBStatusException
	 *             if there is a x-cb status failed
	 * @throws HttpResponseException
	 *             if a http error occurs
	 * @throws LogonFailedException
	 *             if the logon to the server fails
	 */
	protected HttpsURLConnection connectAndExecuteGETRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
		boolean updateConfigAfterResponse) throws ConnectFailedException, XCBStatusException,
		HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		return connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer,
		updateConfigAfterResponse, TIMEOUT);
	}
	
	/**
	 * Performs a get request to a server and returns the result as string.
	 * 
	 * @param uri
	 *            uri to get the file
	 * @param requestHeaderParameters
	 *            header parameters
	 * @param setUpSelectedServer
	 *            if true, perform set up selected server before the request is executed
	 * @param updateConfigAfterResponse
	 *            if true, update configuration after response is received
	 * @return file content as string
	 * @throws ConnectFailedException
	 *             if connecting to the server fails
	 * @throws XCBStatusException
	 *             if there is a x-cb status failed
	 * @throws HttpResponseException
	 *             if a http error occurs
	 * @throws LogonFailedException
	 *             if the logon to the server fails
	 * @throws JsonMappingException 
	 * @throws JsonParseException 
	 */
	protected String executeStringGETRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
		boolean updateConfigAfterResponse) throws ConnectFailedException, XCBStatusException,
		HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, 
		JsonParseException, JsonMappingException, IOException {
		String responseAsString = null;
		HttpsURLConnection conn = null;
		try {
			conn = connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer,
			updateConfigAfterResponse);
			responseAsString = getStringFromResponse(conn);
		} 
		finally {
			disconnect(conn);
		}
		
		return responseAsString;
	}
	
	
	/**
	 * Executes a simple delete command
	 * @param uri - the effective uri
	 * @param requestHeaderParameters - additional header fields
	 * @param setUpSelectedServer - if true, reload the server config
	 * @param updateConfigAfterResponse
	 * @return the response as string
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws LogonFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException
	 */
	protected String executeStringDeleteRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer, boolean updateConfigAfterResponse) 
	throws HttpResponseException, XCBStatusException,IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException {
		HttpsURLConnection conn = null;
		try {
			conn = connectAndExecuteDeleteRequest(uri, requestHeaderParameters, setUpSelectedServer);
			if (updateConfigAfterResponse && ccsAccountCallback != null) {
				// update configuration if required
				ccsAccountCallback.updateConfigurationIfNeeded(context, conn, ccsAccountCallback.isNotifiedConfigurationUpdating());
			}
			return getStringFromResponse(conn);
		}
		catch (HttpResponseException e) 
		{
			throw e;
		}
		catch (XCBStatusException e) {
			throw e;
		}
		catch (LogonFailedException e) {
			throw e;
		}
		finally {
			disconnect(conn);
		}
	}
	
	
	/**
	 * Lowest level method to initiate the delete request
	 * @param uri - the effective uri
	 * @param requestHeaderParameters - additional header fields
	 * @param setUpSelectedServer - if true, reload the server config
	 * @return the connection
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws ConnectFailedException
	 * @throws LogonFailedException
	 * @throws NotificationException
	 * @throws IOException
	 * @throws ServerLicenseException
	 */
	protected HttpsURLConnection connectAndExecuteDeleteRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer) 
	throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		if (isDebugVersion) Log.d(TAG, "Uri: " + uri.toString());
		
		if (setUpSelectedServer && ccsAccountCallback != null) {
			ccsAccountCallback.updateConfigurationIfNeeded(context);
		}
		
		HttpsURLConnection conn = openConnection(uri, HTTP_DELETE);
		setCredentials(conn, ccsAccountCallback.getCredentials()); // throws LogonFailedException
		setTimeout(conn, TIMEOUT);
		setHeader(conn, requestHeaderParameters);
		conn.setDoOutput(false);
		
		showRequestHeader(conn);
		showResponseHeader(conn);
		try {
			// handle http status code and throw errors depending on this code
			ConnectionErrorHandler.handleConnectionStatus(conn);
		}
		catch (Exception e) {
			disconnect(conn);
			throw e;
		}
		if (ccsAccountCallback != null) {
			// update token from response header
			ccsAccountCallback.updateTokenFromResponse(context, conn);
		}
		return conn;
	}
	
	protected Pair<String, String> executeStringGetRequestEvaluateEtag(
			Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
			boolean updateConfigAfterResponse) throws XCBStatusException, HttpResponseException,
			ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		String response = null;
		HttpsURLConnection connection = null;
		try {
			connection = connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer, updateConfigAfterResponse);
			response = getStringFromResponse(connection);
			String etag = connection.getHeaderField(HEADER_ETAG);
			return new Pair<String, String>(response, etag);
		}
		finally {
			disconnect(connection);
		}
	}
	
	
	/**
	 * This command is basically for fire an request to the server without care for the result. As long as the server respond with an 200 OK everything
	 * is ok. Otherwise an exception has been thrown immediately.
	 * @param uri
	 * @param requestHeaderParameters
	 * @param setUpSelectedServer
	 * @param updateConfigAfterResponse
	 * @throws ServerLicenseException 
	 * @throws IOException 
	 * @throws NotificationException 
	 * @throws LogonFailedException 
	 * @throws HttpResponseException 
	 * @throws XCBStatusException 
	 * @throws ConnectFailedException 
	 */
	protected void executeFireAndForgetGetRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
			boolean updateConfigAfterResponse) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		
		HttpsURLConnection connection = null;
		try {
			connection = connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer, updateConfigAfterResponse);
		}
		finally {
			disconnect(connection);
		}
	}
	
	
	/**
	 * Executes a GET requests and returns the header plus the inputstream 
	 * @param uri -
	 * @param requestHeaderParameters - the header parameters
	 * @param setUpSelectedServer - if true, perform set up selected server before the request is executed
	 * @param updateConfigAfterResponse - if true, update configuration after response is received
	 * @return the headerInputStream - ensure that the connection will be closed after using it!
	 * @throws XCBStatusException - if an xcbStatus fail occurs
	 * @throws HttpResponseException - if a http error occurs
	 * @throws ConnectFailedException - if the connection breaks down
	 * @throws NotificationException
	 * @throws IOException 
	 * @throws LogonFailedException 
	 * @throws ServerLicenseException 
	 */
	protected HeaderInputStream executeInputStreamGetRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
			boolean updateConfigAfterResponse) throws XCBStatusException, HttpResponseException, ConnectFailedException, NotificationException, LogonFailedException, ServerLicenseException, IOException {
		HttpsURLConnection connection = connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer, updateConfigAfterResponse);
		return new HeaderInputStream(new CloseableConnection(connection), connection.getInputStream(), connection.getHeaderFields());
	}
	
	
	
	protected Map<String, List<String>> executeHeaderGETRequest(Uri uri, List<NameValuePair> requestHeaderParameters, boolean setUpSelectedServer,
			boolean updateConfigAfterResponse) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		HttpsURLConnection connection = null;
		try {
			connection = connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer, updateConfigAfterResponse);
			return connection.getHeaderFields();
		}
		finally {
			disconnect(connection);
		}
	}
	
	
	/**
	 * Executes a get request and receives the given headerValue of his response
	 * @param uri
	 * @param requestHeaderParameters
	 * @param setUpSelectedServer
	 * @param updateConfigAfterResponse
	 * @param headerKey
	 * @return the headerValue
	 * @throws XCBStatusException
	 * @throws HttpResponseException
	 * @throws ConnectFailedException
	 * @throws LogonFailedException
	 * @throws NotificationException
	 * @throws ServerLicenseException
	 * @throws IOException
	 */
	protected String executeSingleHeaderFielGETRequest(Uri uri, List<NameValuePair> requestHeaderParameters, 
			boolean setUpSelectedServer, boolean updateConfigAfterResponse, final String headerKey) 
	throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, 
	NotificationException, ServerLicenseException, IOException 
	{
		HttpsURLConnection connection = null;
		try {
			connection = connectAndExecuteGETRequest(uri, requestHeaderParameters, setUpSelectedServer, updateConfigAfterResponse);
			return connection.getHeaderField(headerKey);
		}
		finally {
			disconnect(connection);
		}
	}
	
	
	
	
	
	/**
	 * Performs a post request to a server.
	 * 
	 * @param uri
	 *            uri of the request
	 * @param requestHeaderParameters
	 *            header parameters
	 * @param size
	 *            size of the upload job
	 * @param setUpSelectedServer
	 *            if true, perform set up selected server before the request is executed
	 * @return HttpURLConnection
	 * @throws ConnectFailedException
	 *             if connecting to the server fails
	 * @throws XCBStatusException
	 *             if there is a x-cb status failed
	 * @throws HttpResponseException
	 *             if a http error occurs
	 * @throws LogonFailedException
	 *             if the logon to the server fails
	 */
	protected HttpsURLConnection connectAndExecutePostRequest(Uri uri, List<NameValuePair> requestHeaderParameters, int size, 
		boolean setUpSelectedServer) throws ConnectFailedException, XCBStatusException,
		HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException 
		{
		if (isDebugVersion) Log.d(TAG, "Uri: " + uri.toString());
		if (setUpSelectedServer) {
			if (ccsAccountCallback != null) {
				ccsAccountCallback.updateConfigurationIfNeeded(context);
			}
		}
		// open connection, the uri is the effective command operation to invoke so the uri can differ from the target of the request
		HttpsURLConnection conn = openConnection(uri, HTTP_POST);
		setCredentials(conn, ccsAccountCallback.getCredentials()); // throws LogonFailedException
		setTimeout(conn, TIMEOUT);
		setHeader(conn, requestHeaderParameters);
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(size);
		// show the request header
		showRequestHeader(conn);
		return conn;
	}
	
	/**
	 * Creates request header params.
	 * 
	 * @param headerFields
	 *            header parameters
	 * @param conn
	 *            connection to set the header parameters
	 */
	protected void setHeader(HttpsURLConnection conn,
		List<NameValuePair> headerFields) {
		if (headerFields != null) {
			for (NameValuePair headerField : headerFields) {
				conn.setRequestProperty(headerField.getName(),
					headerField.getValue());
			}
		}
		// set common headers
		setCommonHeaders(conn);
	}
	
	private void setCommonHeaders(HttpsURLConnection conn) {
		for (NameValuePair headerField : commonHeaders) {
			conn.setRequestProperty(headerField.getName(), headerField.getValue());
		}
	}
	
	private List<NameValuePair> getBasicHeaders(Context context) {
		List<NameValuePair> headers = new LinkedList<NameValuePair>();
		// set client id
		headers.add(new NameValuePair(HEADER_X_DEVICE_ID, DeviceID.getDeviceID(context)));
		// set user agent
		headers.add(new NameValuePair(HEADER_USER_AGENT,
			UserAgent.getUserAgent(context)));
		// add x-cb client info
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			headers.add(new NameValuePair(HEADER_X_CB_CLIENT_INFO, pInfo.versionName));
		} 
		catch (PackageManager.NameNotFoundException e) {
			headers.add(new NameValuePair(HEADER_X_CB_CLIENT_INFO, "0"));
		}
		
		return headers;
	}
	
	/**
	 * Logs the request header.
	 * 
	 * @param conn
	 *            to get the request header
	 */
	protected final void showRequestHeader(HttpsURLConnection conn) {
		if (!isDebugVersion) {
			return;
		}
		StringBuilder requestHeaderString = new StringBuilder();
		requestHeaderString
		.append("--------------------------------------------------\n");
		requestHeaderString.append("# Request Header: \n");
		if (conn == null) {
			requestHeaderString.append("[W]: connection is null\n");
		} 
		else {
			Map<String, List<String>> requestHeader = conn
				.getRequestProperties();
			if (requestHeader == null) {
				requestHeaderString.append("[W]: requestHeader is null\n");
			} 
			else {
				// collect entry set and show
				Iterator<String> keyValue = requestHeader.keySet().iterator();
				String key = null;
				Iterator<String> valuesForKey = null;
				while (keyValue.hasNext()) { // keys
					key = keyValue.next();
					valuesForKey = requestHeader.get(key).iterator();
					while (valuesForKey.hasNext()) { // values
						requestHeaderString.append(key + " = "
							+ valuesForKey.next());
						requestHeaderString.append("\n");
					}
				}
			}
		}
		requestHeaderString
		.append("--------------------------------------------------\n");
		synchronized (sLogLock) {
			Log.d(TAG, requestHeaderString.toString());
		}
	}
	
	protected final void showResponseHeader(HttpsURLConnection conn) {
		if (!isDebugVersion) {
			return;
		}
		StringBuilder responseHeaderString = new StringBuilder();
		responseHeaderString.append("--------------------------------------------------\n");
		responseHeaderString.append("# Response Header: \n");
		
		if (conn == null) {
			responseHeaderString.append("[W]: connection is null\n");
		} 
		else {
			Map<String, List<String>> responseHeader = conn.getHeaderFields();
			
			if (responseHeader == null) {
				responseHeaderString.append("[W]: responseHeader is null\n");
			} 
			else {
				Iterator<String> keyValue = responseHeader.keySet().iterator();
				String key = null;
				Iterator<String> valuesForKey = null;
				
				while (keyValue.hasNext()) {
					key = keyValue.next();
					valuesForKey = responseHeader.get(key).iterator();
					
					while (valuesForKey.hasNext()) {
						responseHeaderString.append(key + " = " + valuesForKey.next());
						responseHeaderString.append("\n");
					}
				}
			}
		}
		
		responseHeaderString.append("--------------------------------------------------\n");
		synchronized (sLogLock) {
			Log.w(TAG, responseHeaderString.toString());
		}
	}
	
	/*
	 * Connection handling
	 */
	
	/**
	 * Opens a connection.
	 * 
	 * @param uri
	 *            uri of the target
	 * @param method
	 *            HTTP method
	 * @return opened connection
	 * @throws MalformedURLException
	 * @throws ConnectFailedException
	 */
	protected HttpsURLConnection openConnection(Uri uri, String method)
		throws MalformedURLException, ConnectFailedException {
		HttpsURLConnection conn = null;
		try {
			URL url = new URL(uri.toString());
			conn = (HttpsURLConnection) url.openConnection();
			if (method != null) {
				conn.setRequestMethod(method);
			}
		} 
		catch (IOException e) {
			throw new ConnectFailedException(e);
		}
		return conn;
	}
	
	/**
	 * Writes the given data to the connection while the timeout task watches the transfer.
	 * 
	 * @param conn
	 *            the connection to write to
	 * @param task
	 *            the task which drops the connection if the transfer is idle
	 * @param data
	 *            the data to upload
	 * @throws ConnectFailedException
	 *             if the data cannot be written
	 */
	protected void doUpload(HttpsURLConnection conn, TimeoutTimerTask task, byte[] data)
		throws ConnectFailedException {
		TIMEOUT_TIMER.schedule(task, 60000L, 60000L);
		InputStream input = new ByteArrayInputStream(data);
		OutputStream output = null;
		try {
			output = conn.getOutputStream();
			writeToOutputStream(input, output, task);
		} 
		catch (IOException e) {
			conn.disconnect();
			throw new ConnectFailedException(e);
		} 
		finally {
			if (output != null) {
				try {
					output.close();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Performs a post request which uploads the given data. On a failed logon the token is updated and
	 * the request is tried again.
	 * 
	 * @param uri
	 *            uri of the request
	 * @param data
	 *            data to upload
	 * @param requestHeaderParameters
	 *            header parameters
	 * @param setUpSelectedServer
	 *            if true, perform set up selected server before the request is executed
	 * @param updateConfigAfterResponse
	 *            if true, update configuration after response is received
	 * @return HttpURLConnection
	 */
	protected HttpsURLConnection executeUploadPostRequest(Uri uri, byte[] data, List<NameValuePair> requestHeaderParameters,
		boolean setUpSelectedServer, boolean updateConfigAfterResponse) throws XCBStatusException, HttpResponseException,
		ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		HttpsURLConnection conn = null;
		TimeoutTimerTask task = null;
		int retries = 0;
		boolean tryReconnect;
		boolean connected = false;
		try {
			do {
				tryReconnect = true;
				try {
					conn = connectAndExecutePostRequest(uri, requestHeaderParameters, data.length, setUpSelectedServer);
					task = new TimeoutTimerTask(conn);
					doUpload(conn, task, data);
					// show response header
					showResponseHeader(conn);
					// handle http status code and throw errors depending on this code
					ConnectionErrorHandler.handleConnectionStatus(conn);
					
					if (ccsAccountCallback != null) {
						// update token from response header
						ccsAccountCallback.updateTokenFromResponse(context, conn);
					}
					if (updateConfigAfterResponse && ccsAccountCallback != null) {
						// update configuration if required
						ccsAccountCallback.updateConfigurationIfNeeded(context, conn, ccsAccountCallback.isNotifiedConfigurationUpdating());
					}
					tryReconnect = false;
					connected = true;
				} 
				catch (LogonFailedException e) {
					if (task != null) {
						task.cancel();
					}
					retries++;
					// if the token could be updated, the request is tried again
					tryReconnect = retries <= MAX_RETRIES && ccsAccountCallback != null ? ccsAccountCallback.updateTokenFromAccountManager(context, ccsAccountCallback.isTokenUpdating()) : false;
					Log.e(TAG, "LogonFailedException, doRetry: " + tryReconnect, e);
					// on error disconnect and go on
					disconnect(conn);
				}
				catch (Exception e) {
					// any other error ends the request, so its connection is released
					disconnect(conn);
					throw e;
				}
			} 
			while (tryReconnect && retries <= MAX_RETRIES);
			
			if (!connected) {
				throw new LogonFailedException("Could not request new token from server");
			}
			return conn;
		} 
		finally {
			if (task != null) {
				task.cancel();
			}
		}
	}
	
	/**
	 * Uploads json data and returns the response as string.
	 */
	protected String executeUploadJsonPostRequest(Uri uri, byte[] data, boolean setUpSelectedServer,
		boolean updateConfigAfterResponse) throws HttpResponseException, XCBStatusException, ConnectFailedException,
		LogonFailedException, NotificationException, ServerLicenseException, IOException {
		HttpsURLConnection conn = null;
		try {
			conn = executeUploadPostRequest(uri, data, getJSONHeader(data.length), setUpSelectedServer, updateConfigAfterResponse);
			return getStringFromResponse(conn);
		} 
		finally {
			disconnect(conn);
		}
	}
	
	/**
	 * Uploads multipart data without evaluating the response content.
	 */
	protected void executeUploadMultipartPostRequest(Uri uri, byte[] data, boolean setUpSelectedServer,
		boolean updateConfigAfterResponse) throws HttpResponseException, XCBStatusException, ConnectFailedException,
		LogonFailedException, NotificationException, ServerLicenseException, IOException {
		HttpsURLConnection conn = null;
		try {
			conn = executeUploadPostRequest(uri, data, getMultipartHeader(data.length), setUpSelectedServer, updateConfigAfterResponse);
		} 
		finally {
			disconnect(conn);
		}
	}
	
	/**
	 * Sets the token credentials for the connection.
	 * 
	 * @param conn
	 *            to set credentials
	 * @throws LogonFailedException
	 *             if no credentials are given
	 */
	protected void setCredentials(HttpsURLConnection conn, TokenCredentials credentials) throws LogonFailedException {
		if (credentials != null) {
			setTokenAuthParams(conn, credentials);
		} 
		else {
			throw new LogonFailedException();
		}
	}
	
	/**
	 * Set basic auth. params for conn.
	 * 
	 * @param conn
	 *            to set basic auth.
	 * @param user
	 *            user
	 * @param pass
	 *            password
	 */
	protected void setBasicAuthParams(HttpsURLConnection conn, String user, String pass) {
		String auth = AUTHENTICATION_BASIC + getBase64Creds(user, pass);
		conn.setRequestProperty(HEADER_AUTHORIZATION, auth);
	}
	
	/**
	 * Sets token auth for a connection.
	 * 
	 * @param conn
	 *            to set token auth
	 * @param credentials
	 *            to set token auth
	 * 
	 */
	protected void setTokenAuthParams(HttpsURLConnection conn, TokenCredentials credentials) {
		conn.setRequestProperty(HEADER_X_TOKEN, credentials.getToken());
		conn.setRequestProperty(HEADER_X_TOKENTYPE, credentials.getTokenType());
	}
	
	/**
	 * Set the timeout for the connection.
	 * @param conn the connection for which the timeout has to be set
	 * @param timeout the timeout in ms
	 */
	protected void setTimeout(HttpsURLConnection conn, int timeout) {
		conn.setReadTimeout(timeout);
		conn.setConnectTimeout(timeout);
	}
	
	/**
	 * Writes from the {@code inputStream} to the {@code outputStream}. 
	 * After each read chunk the given task is updated, so an idle transfer can be detected.
	 * 
	 * @param input Stream to read from
	 * @param output Stream to write to
	 * @param task if not null value in {@link TimeoutTimerTask#update()} should be called
	 * @throws IOException if the inputStream cannot be read or the outputStream cannot be written
	 */
	protected void writeToOutputStream(InputStream input, OutputStream output, TimeoutTimerTask task) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int flush;
		
		// as long as there is something to read (flush is -1 if nothing left to read)
		while ((flush = input.read(buffer)) != -1) {
			if (task != null) {
				// mark the transfer as active
				task.update();
			}
			output.write(buffer, 0, flush);
			output.flush();
		}
	}
	
	
	/**
	 * @param user
	 * @param pass
	 * @return Base64 String in the format required for HttpAuthentication.
	 * @see BasicRequester#setBasicAuthParams
	 */
	private String getBase64Creds(String user, String pass) {
		String ucp = user + ":" + pass;
		String cred = null;
		try {
			cred = Base64.encodeToString(ucp.getBytes(PASSWORD_ENCODING), Base64.NO_WRAP);
		}
		catch (UnsupportedEncodingException e) {
			// NOP
		}
		return cred;
	}
	
	/**
	 * @param conn
	 * @return response string
	 * @throws HttpResponseException
	 * @throws ConnectFailedException
	 */
	protected String getStringFromResponse(HttpsURLConnection conn)
		throws ConnectFailedException, HttpResponseException, LogonFailedException {
		String responseString = null;
		try {
			responseString = GenericUtils.getStringFromInputStream(conn.getInputStream());
		} catch (IOException e) {
			throw new ConnectFailedException(e);
		}
		return responseString;
	}
	
	protected void disconnect(final HttpsURLConnection conn) {
		if (conn != null) {
			try {
				conn.disconnect();
			} 
			catch (Exception e) {
				// this exception can be ignored
			}
		}
	}
	
	protected void closeStream(final Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected int asInt(HttpsURLConnection conn, String headerName, int defaultValue) {
		String valueAsString = conn.getRequestProperty(headerName);
		if (valueAsString == null) {
			return defaultValue;
		}
		
		int value;
		try {
			value = Integer.parseInt(valueAsString);
		} 
		catch (NumberFormatException numberFormatException) {
			value = defaultValue;
		}
		return value;
	}
	
	protected String getFirstHeaderValue(Map<String, List<String>> headerFields, String key) {
		if (headerFields == null || key == null) {
			return null;
		}
		List<String> entries = headerFields.get(key);
		if (entries == null || entries.size() == 0) {
			return null;
		}
		
		return entries.get(0);
	}
	
	protected List<NameValuePair> getMimeJsonHeader() {
		List<NameValuePair> header = new LinkedList<NameValuePair>();
		header.add(new NameValuePair(HEADER_ACCEPT, MIME_JSON));
		return header;
	}
	
	/**
	 * Get json header.
	 *
	 * @param size
	 *            the size
	 * @return the json header
	 */
	protected List<NameValuePair> getJSONHeader(int size) {
		// create header
		List<NameValuePair> header = new LinkedList<NameValuePair>();
		// request header fields
		header.add(new NameValuePair(HEADER_ACCEPT, MIME_JSON));
		header.add(new NameValuePair(HEADER_CONTENT_TYPE, MIME_JSON));
		header.add(new NameValuePair(HEADER_CONTENT_ENCODING, ENCODING_UTF8));
		header.add(new NameValuePair(HEADER_CONTENT_LENGTH, String.valueOf(size))); // needed for fixed stream mode
		return header;
	}
	
	/**
	 * Get multipart header.
	 *
	 * @param size
	 *            the size
	 * @return the multipart header
	 */
	protected List<NameValuePair> getMultipartHeader(int size) {
		List<NameValuePair> header = new LinkedList<NameValuePair>();
		header.add(new NameValuePair(HEADER_CONTENT_TYPE, PREFIX_MULTIPART_WITH_BOUNDARY + Multipart.BOUNDARY_HEADER));
		header.add(new NameValuePair(HEADER_CONTENT_ENCODING, ENCODING_UTF8));
		header.add(new NameValuePair(HEADER_CONTENT_LENGTH, Integer.toString(size)));
		return header;
	}
	
	/**
	 * Extract new filename form response header.
	 *
	 * @param conn
	 *            the conn
	 * @return the new file name from response content disposition header
	 * @throws UnsupportedEncodingException
	 *             the unsupported encoding exception
	 */
	protected String getNewFileNameFromResponseContentDispositionHeader(HttpsURLConnection conn)
		throws UnsupportedEncodingException {
		String cd = conn.getHeaderField(HEADER_CONTENT_DISPOSITION);
		String newFileName = null;
		if (cd != null) {
			int i = cd.indexOf(HEADER_CONTENT_DISPOSITION_DIVIDER);
			if (i != -1) {
				int start = i + HEADER_CONTENT_DISPOSITION_DIVIDER.length();
				int end = cd.length() - 1;
				newFileName = cd.substring(start, end);
				newFileName = URLDecoder.decode(newFileName, "UTF-8");
			}
		}
		return newFileName;
	}
	
	/**
	 * Extract new filename form response header.
	 * 
	 * @param conn
	 *            the conn
	 * @return the new file name from response X result
	 */
	protected String getNewFileNameFromResponseXResultHeader(HttpsURLConnection conn) {
		return conn.getHeaderField(HEADER_X_RESULT);
	}
	
	/**
	 * Gets the command uri from the server uri.
	 * 
	 * @param serverUri
	 *            the server uri
	 * @return the command uri
	 */
	protected Uri getCommandUri(String serverUri) {
		Uri uriCache = Uri.parse(serverUri);
		Uri.Builder b = uriCache.buildUpon();
		b.appendEncodedPath("cmd/");
		return b.build();
	}


	protected String getServer() throws LogonFailedException {
		return ccsAccountCallback.getServer();
	}

}
