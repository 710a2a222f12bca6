/*
 * Client for chunked uploads. getTransactionId must run first: it asks the server for a
 * transaction id for the target folder, file name and overwrite mode. upload then posts each
 * remaining chunk to the same URI and advances the shared UploadStatus after each accepted chunk,
 * so a caller can resume after a failure.
 */
package com.vellevio.android.httplibrary.request.faulttolerant.upload;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.multipart.MultipartFile;
import com.vellevio.android.httplibrary.multipart.MultipartInputStream;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkOperationCallback;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads a file in chunks: gui_3/transaction/ opens a transaction for the target (answered with X-TID), then each
 * chunk is posted as multipart to gui_2 with that transaction id. The status counts the bytes the server has
 * confirmed, so that an interrupted upload can go on from there.
 */
public class UploadRequester extends BasicRequester {

	/**
	 * May be null; when set it is asked before each chunk whether to stop.
	 */
	private final NetworkOperationCallback networkOperationCallback;

	public UploadRequester(Context context, ConfigurationTokenCallback callback, NetworkOperationCallback networkOperationCallback) {
		super(context, callback);
		this.networkOperationCallback = networkOperationCallback;
	}

	public String getTransactionId(String remoteFolder, String remoteFileName, String sharedProjectGuid, int overwrite)
			throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon()
				.appendEncodedPath(PATH_TRANSACTION_ID)
				.appendQueryParameter(PARAM_FOLDER, remoteFolder)
				.appendQueryParameter(PARAM_FILE, remoteFileName)
				.appendQueryParameter(PARAM_FORCE_OVERWRITE, String.valueOf(overwrite));
		if (sharedProjectGuid != null) {
			builder.appendQueryParameter(PARAM_SHARED_PROJECT_GUID, sharedProjectGuid);
		}
		// Only the transaction-id header is read from the response; a missing header raises
		// HttpResponseException carrying 200 even though the request succeeded.
		String transactionId = executeSingleHeaderFielGETRequest(builder.build(), null, true, true, HEADER_TRANSACTION_ID);
		if (transactionId == null) {
			throw new HttpResponseException("no transaction id", 200);
		}
		return transactionId;
	}

	/**
	 * Sends the remaining chunks of the file.
	 *
	 * @return the name the server gave the file (X-Result), or the name it was sent with
	 */
	public String upload(FaultTolerantUploadMultipartFile file, UploadStatus uploadStatus, String sharedProjectGuid)
			throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon().appendEncodedPath(GUI_UPLOAD);
		if (sharedProjectGuid != null) {
			builder.appendQueryParameter(PARAM_SHARED_PROJECT_GUID, sharedProjectGuid);
		}
		Uri uri = builder.build();
		String result = null;
		while (file.hasNextChunk()) {
			// Cancelling closes the file and ends with an IOException; chunks already sent stay
			// counted in uploadStatus.
			if (networkOperationCallback != null && networkOperationCallback.stopNetworkOperation()) {
				file.closeFileAndCancelActions();
				throw new IOException("Upload was cancelled by user");
			}
			MultipartInputStream chunk = file.getNextChunk();
			// The whole chunk is read into memory, and the cast requires its length to fit in an
			// int.
			byte[] data = new byte[(int) chunk.length()];
			int read = 0;
			int count;
			// read may return fewer bytes than asked, so the loop repeats until the buffer is full
			// or the stream ends; at end of stream the rest of the buffer stays zero.
			while (read < data.length && (count = chunk.read(data, read, data.length - read)) != -1) {
				read += count;
			}
			HttpsURLConnection conn = null;
			try {
				conn = executeUploadPostRequest(uri, data, getMultipartHeader(data.length), true, true);
				// Each response overwrites result, so only the last chunk's header counts, null
				// included.
				result = getNewFileNameFromResponseXResultHeader(conn);
			} finally {
				disconnect(conn);
			}
			// Progress advances by a full CHUNK_SIZE and is capped at the file size, e.g. with a
			// chunk size of 1000 and a 2500-byte file it goes 1000, 2000, then 2500.
			uploadStatus.setTransferred(Math.min(uploadStatus.getTransferred() + MultipartFile.CHUNK_SIZE, file.getRawFileSize()));
		}
		return result != null ? result : file.getFileNameForUpload();
	}
}
