package com.vellevio.android.httplibrary.request.faulttolerant.upload;

import com.vellevio.android.httplibrary.multipart.MultipartFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file sent in chunks within an upload transaction: each chunk names the transaction (tid) and the file, the
 * server knows the target folder and the overwrite mode from the transaction.
 */
public class FaultTolerantUploadMultipartFile extends MultipartFile {

	private final String transactionId;

	public FaultTolerantUploadMultipartFile(InputStream stream, String name, long size, String transactionId,
			long alreadyTransferred, boolean oldServer) throws IOException {
		super(stream, name, size, alreadyTransferred, oldServer);
		this.transactionId = transactionId;
	}

	@Override
	protected void buildPreContent(StringBuilder sb) {
		addContentDispositionPart(PARAM_TRANSACTION_ID, transactionId, sb);
		addContentDispositionPart(PARAM_DESTFILE, getFileNameForUpload(), sb);
		addAppendMode(sb);
	}

	@Override
	public String getFileNameForUpload() {
		return fileName;
	}
}
