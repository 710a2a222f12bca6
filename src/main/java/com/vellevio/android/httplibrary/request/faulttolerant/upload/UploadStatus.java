package com.vellevio.android.httplibrary.request.faulttolerant.upload;

/**
 * State of an upload: its transaction on the server, its source and target, and how many bytes the server has.
 */
public class UploadStatus {
	private final String transactionId;
	private final String remoteFolder;
	private final String remoteFileName;
	private final String localFolder;
	private final String localFileName;
	private long transferred;

	public UploadStatus(String transactionId, String remoteFolder, String remoteFileName, String localFolder,
			String localFileName, long transferred) {
		this.transactionId = transactionId;
		this.remoteFolder = remoteFolder;
		this.remoteFileName = remoteFileName;
		this.localFolder = localFolder;
		this.localFileName = localFileName;
		this.transferred = transferred;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public long getTransferred() {
		return transferred;
	}

	public void setTransferred(long transferred) {
		this.transferred = transferred;
	}
}
