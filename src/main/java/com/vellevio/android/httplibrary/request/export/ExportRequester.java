package com.vellevio.android.httplibrary.request.export;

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
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;

/**
 * Details: Execute a export request and a zip command
 * 
 */
public class ExportRequester extends BasicRequester {

	/**
	 * Values for the export argument of export(), sent as the "export" query parameter.
	 */
	public final static String FORMAT_PDF = "pdf";
	
	public final static String FORMAT_ZIP = "zip";
	
	public final static String FORMAT_UNZIP = "unzip";
	
	private final String TAG = GenericUtils.tag(ExportRequester.class);

	public ExportRequester(Context context, ConfigurationTokenCallback callback) {
		
		super(context, callback);
	}

	/**
	 * Exports the source-file into the destination
	 * 
	 * @param export Export format
	 * @param sourceFolder The folder of the file, which should be exported
	 * @param sourceFileName The file name, which should be exported
	 * @param destPath The destination of the export
	 * @param projectId The shared project guid, may be null
	 * @param fovr The overwrite flag sent to the server
	 * @throws IOException 
	 */
	public void export(String export, String sourceFolder, String sourceFileName, String destPath, String projectId, int fovr) 
			throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {

		// The response body is discarded; a failed export shows only as one of the thrown
		// exceptions.
		Logz.d(TAG, "Execute export()", true, true);
		
		// Build the Export request URL
		Uri uriPath = getExportUri(export, sourceFolder, sourceFileName, destPath, projectId, fovr);

		// Execute the request
		executeStringGETRequest(uriPath, getMimeJsonHeader(), true, true); //response is not interesting		

	}

	/**
	 * Sends a zip command for the given files to the server
	 * 
	 * @param nwft
	 * 			Sent as the wait-for-file value of the zip command
	 * @param fmt
	 * 			The path of the zip file
	 * @param fovr
	 * 			Sent as the force-overwrite value of the zip command
	 * @param strParam
	 * 			The names of the files to zip
	 * @param dest
	 * 			The folder of the files to zip
	 * @param projectGuid
	 * 			The shared project guid, may be null
	 * @throws IOException 
	 * @throws ServerLicenseException 
	 * @throws ConnectFailedException 
	 * @throws XCBStatusException 
	 * @throws HttpResponseException 
	 * @throws LogonFailedException 
	 * @throws NotificationException 
	 */
	public void exportZip(int nwft, String fmt, int fovr, String[] strParam, String dest, String projectGuid) 
			throws IOException, HttpResponseException, XCBStatusException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException {

		// Unlike export(), the zip is sent as a JSON body in a POST to the command URI, not as
		// query parameters.
		Logz.d(TAG, "Execute exportZip()", true, true);
		
		// Build the ZipCommand object
		ZipCommand uploadPostObject = new ZipCommand(nwft, fmt, fovr, strParam, dest, projectGuid);

		// Convert the object to a byte[], on which the request is based
		byte[] byteArray = uploadPostObject.getAsJSONByteArray();
		// Logs the whole JSON body, including file and folder names, decoded with the platform
		// default charset.
		Logz.d(TAG, "send data: " + new String(byteArray));
		
		// Build uri
		Uri uri = getCommandUri(getServer());

		// Execute the Upload request
		executeUploadJsonPostRequest(uri, byteArray, true, true); //response is not important
	}

	/**
	 * This method generates the uri for exports
	 * 
	 * @return the export uri
	 * @throws LogonFailedException 
	 */
	private Uri getExportUri(String export, String sourceFolder, String sourceFileName, String destPath, String projectId, int fovr) throws LogonFailedException {
		// Build uri path
		Uri.Builder uriBuilder = Uri.parse(getServer()).buildUpon();
		// Example: server +
		// "/gui_1/shell/?shell=export&export=pdf&fldr=...&file=...&fovr=1&dest=...&waitforfile=0",
		// values encoded by the builder.
		uriBuilder.appendEncodedPath("gui_1/");
		uriBuilder.appendEncodedPath("shell/");

		uriBuilder.appendQueryParameter("shell", "export");
		
		uriBuilder.appendQueryParameter("export", export);
		uriBuilder.appendQueryParameter("fldr", sourceFolder);
		uriBuilder.appendQueryParameter("file", sourceFileName);
		uriBuilder.appendQueryParameter("fovr", String.valueOf(fovr));
		uriBuilder.appendQueryParameter("dest", destPath);
		// Fixed to 0 here, while exportZip lets the caller choose the wait-for-file value.
		uriBuilder.appendQueryParameter("waitforfile", "0");
		
		//add project guid if available
		if (null != projectId){
			// With a null guid the "proj" parameter is left out entirely rather than sent empty.
			uriBuilder.appendQueryParameter("proj", projectId);
		}
		return uriBuilder.build();
	}
	
}
