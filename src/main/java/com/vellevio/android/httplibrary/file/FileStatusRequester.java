package com.vellevio.android.httplibrary.file;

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

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Requestor class to query the status of a file/job.
 */
public class FileStatusRequester extends BasicRequester {

	/** Status value: job is finished */
	public final static int STATUS_JOB_FINISHED  = 0;
	/** Status value: job not found */
	public final static int STATUS_JOB_NOT_FOUND = 1;
	/** Status value: job is pending */
	public final static int STATUS_JOB_PENDING   = 129;
	
	/**
	 * Creates an instance of FileStatusRequestor.
	 * @param tContext
	 * @param tTokenCallback
	 */
	public FileStatusRequester(Context tContext, ConfigurationTokenCallback tTokenCallback) {
		super(tContext, tTokenCallback);
	}
	
	
	/**
	 * Sends a status request for a file/job.
	 * 
	 * @param tJobId
	 *            The job id for which the status should be returned.
	 *            
	 * @param tFileName
	 *            The value sent as the "mode" query parameter.
	 *            
	 * @return  The status code.
	 * 			<p>Possible status codes:
	 *          <ul>
	 *          <li>STATUS_JOB_FINISHED   (0)
	 *          <li>STATUS_JOB_NOT_FOUND  (1)
	 *          <li>STATUS_JOB_PENDING  (129)
	 *          </ul>
	 *          
	 * @throws LogonFailedException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws IOException
	 * @throws ConnectFailedException
	 * @throws ServerLicenseException
	 * @throws NotificationException 
	 */
	public int getStatus( String tJobId, String tFileName) throws LogonFailedException, HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, NotificationException
	{
		HttpsURLConnection	lConnection = null;
		
		try {
			// Built inside the try, so a LogonFailedException from getServer still reaches the
			// finally block, with lConnection null.
			final Uri  		lUri			= getUri( tJobId, tFileName);
			final boolean	lDoInput		= true;
			final boolean	lConnectOnly	= true;
			
			// The status is read from a response header, not from the body.
			lConnection = connectAndExecuteGETRequest( lUri, null, lDoInput, lConnectOnly);
			
			// A missing or non-numeric X-JobStatus header makes parseInt throw
			// NumberFormatException. That exception is unchecked and not in the throws list.
			// Values other than the three STATUS_ constants are returned unchanged.
			return Integer.parseInt( lConnection.getHeaderField(HEADER_JOB_STATUS));
		}
		finally {
			// Runs on every path, including when lConnection is still null because getUri or the
			// connect threw.
			disconnect(lConnection);
		}
	}
	
	private Uri getUri( String tJobId, String tFileName) throws LogonFailedException
	{	
		final Uri.Builder lUriBuilder = Uri.parse( getServer()).buildUpon();
		
		// Encoded path: the segment is appended without escaping, so its slashes stay path
		// separators.
		lUriBuilder.appendEncodedPath("gui_3/status/");
		// The builder percent-encodes query values.
		lUriBuilder.appendQueryParameter("id", tJobId);
		lUriBuilder.appendQueryParameter("mode", tFileName);
		
		return( lUriBuilder.build());
	}
}
