/*
 * Runs a whole upload synchronously: it opens one server transaction, then sends the file chunk by
 * chunk through UploadRequester, building a new attempt after a connection failure. The
 * transaction id and the UploadStatus are shared across attempts, and each new attempt is given
 * the byte count the server has confirmed so far.
 */
package com.vellevio.android.httplibrary.request.faulttolerant.upload;

import android.content.Context;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;

import java.io.File;
import java.io.FileInputStream;

/**
 * Uploads a local file to a server folder. When the connection breaks, the upload goes on with the same transaction
 * from the last chunk the server confirmed. Each call ends with exactly one onSuccess or onFailure.
 */
public class FaultTolerantUploadManager {

	/** How often an interrupted upload is resumed. */
	private static final int MAX_RESUMES = 3;

	private final Context context;
	private final NetworkUpdateCallback networkUpdateCallback;
	private final ConfigurationTokenCallback configurationTokenCallback;

	public FaultTolerantUploadManager(Context context, NetworkUpdateCallback networkUpdateCallback, ConfigurationTokenCallback configurationTokenCallback) {
		this.context = context;
		this.networkUpdateCallback = networkUpdateCallback;
		this.configurationTokenCallback = configurationTokenCallback;
	}

	/**
	 * @param overwrite one of ServerParams.OVERWRITE_*
	 */
	public void uploadFile(String localFolder, String localFileName, String remoteFolder, String remoteFileName, int overwrite) {
		String result;
		try {
			result = upload(localFolder, localFileName, remoteFolder, remoteFileName, overwrite);
		} catch (Exception e) {
			// Any exception, including the last connection failure, goes to onFailure and returns
			// here, so onSuccess is not called as well.
			networkUpdateCallback.onFailure(e);
			return;
		}
		networkUpdateCallback.onSuccess(result);
	}

	private String upload(String localFolder, String localFileName, String remoteFolder, String remoteFileName, int overwrite) throws Exception {
		File file = new File(localFolder, localFileName);
		UploadRequester uploadRequester = new UploadRequester(context, configurationTokenCallback, null);
		String transactionId = uploadRequester.getTransactionId(remoteFolder, remoteFileName, null, overwrite);
		UploadStatus uploadStatus = new UploadStatus(transactionId, remoteFolder, remoteFileName, localFolder, localFileName, 0);
		// The server version is parsed as a float, e.g. "7.3" sets oldServer and "8.3" does not; a
		// non-numeric version throws NumberFormatException, which reaches onFailure.
		boolean oldServer = Float.parseFloat(configurationTokenCallback.getServerVersion()) < 7.4f;
		for (int resumes = 0; ; resumes++) {
			// A new stream and multipart file are built for each attempt, given the bytes
			// confirmed so far.
			FaultTolerantUploadMultipartFile multipartFile = new FaultTolerantUploadMultipartFile(new FileInputStream(file),
					remoteFileName, file.length(), transactionId, uploadStatus.getTransferred(), oldServer);
			multipartFile.setCallback(networkUpdateCallback);
			try {
				return uploadRequester.upload(multipartFile, uploadStatus, null);
			} catch (ConnectFailedException e) {
				multipartFile.closeFileAndCancelActions();
				// With MAX_RESUMES at 3 there are up to four attempts, the first plus three
				// resumes; any other exception type ends the loop at once.
				if (resumes == MAX_RESUMES) {
					throw e;
				}
			}
		}
	}
}
