/*
 * Abstract base for uploading one file as a series of multipart requests, each holding at most
 * CHUNK_SIZE file bytes. Subclasses supply form fields through buildPreContent and an upload name.
 * getNextChunk puts those fields and the ATTFILE part header in front of a MultipartInputStream
 * over the one shared ChunkLimitedInputStream. Because all chunks share one file position, callers
 * loop while hasNextChunk and must read each chunk's stream fully before asking for the next.
 * addAppendMode gives subclasses the field that tells the server whether a chunk starts, continues
 * or ends the file.
 */
package com.vellevio.android.httplibrary.multipart;

import android.util.Log;

import com.vellevio.android.httplibrary.request.faulttolerant.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class MultipartFile extends Multipart {

	protected final String TAG = getClass().getSimpleName();
	private boolean oldServer;

	/**
	 * 3 MiB, or 3,145,728 bytes; it is static and mutable, and MultipartInputStream uses it as the
	 * length of every chunk except the last.
	 */
	public static int CHUNK_SIZE = 3 * 1024 * 1024;

	protected ChunkLimitedInputStream chunkedInputStream;
	protected boolean isFirstChunk = true;
	protected String fileName;
	protected long fileSize;
	private byte[] preContent;

	protected final String PARAM_GUI = "gui";
	protected final String PARAM_APPEND = "append";
	protected final String PARAM_DESTFILE = "fcpdst";
	protected final String PARAM_DESTPATH = "fldrdest";
	protected final String PARAM_FORCE_OVERWRITE = "fovr";
	protected final String PARAM_TRANSACTION_ID = "tid";
	protected final String PARAM_SETMDATE = "setmdate";

	protected final String PROP_APPEND_START = "start";
	protected final String PROP_APPEND_1 = "1";
	protected final String PROP_APPEND_END = "end";

	protected MultipartFile(File file, long withTransferedBefore, boolean oldServer) throws IOException {
		this(new FileInputStream(file), file.getName(), file.length(), withTransferedBefore, oldServer);
	}

	protected MultipartFile(InputStream stream, String name, long size, long withTransferedBefore, boolean oldServer)
			throws IOException {
		// A resumed upload is never treated as first, so it gets no "start" marker.
		if (withTransferedBefore > 0) {
			isFirstChunk = false;
		}
		this.chunkedInputStream = new ChunkLimitedInputStream(stream,
				CHUNK_SIZE, size, withTransferedBefore);
		this.fileName = name;
		this.fileSize = size;
		this.oldServer = oldServer;
	}

	public void setCallback(ProgressCallback callback) {
		chunkedInputStream.setCallback(callback);
	}

	/**
	 * Passing true makes any later read of the chunk stream throw ClosedByUserException; an
	 * IOException while closing is only printed.
	 */
	public void closeFileAndCancelActions() {
		try {
			chunkedInputStream.closeInnerStream(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected abstract void buildPreContent(StringBuilder sb);

	private void addContentDispositionPartFilename(StringBuilder sb) {
		sb.append(BOUND_STR);
		sb.append("Content-Disposition: form-data; name=\"ATTFILE\"" + NEWLINE);
		sb.append(NEWLINE);
	}

	public abstract String getFileNameForUpload();

	/**
	 * isLastChunk reflects the bytes left before this chunk is read. For a 7 MiB file on a newer
	 * server, the first chunk sends "start", the second "1" (4 MiB still remain), and the third
	 * "end". A single-chunk file sends no append field. With oldServer, the first chunk falls
	 * through and sends "1".
	 */
	protected void addAppendMode(StringBuilder sb) {
		if (isFirstChunk) {
			if (chunkedInputStream.isLastChunk()) {
				return;
			} else {
				isFirstChunk = false;
				if (!oldServer) {
					addContentDispositionPart(PARAM_APPEND, PROP_APPEND_START, sb);
					return;
				}
			}
		}
		if (!chunkedInputStream.isLastChunk()) {
			addContentDispositionPart(PARAM_APPEND, PROP_APPEND_1, sb);
		} else {
			addContentDispositionPart(PARAM_APPEND, PROP_APPEND_END, sb);
		}
	}

	public String getFileName() {
		return fileName;
	}

	public long getRawFileSize() {
		return fileSize;
	}

	public boolean hasNextChunk() {
		return chunkedInputStream.hasNextChunk();
	}

	/**
	 * The pre-content is rebuilt for each chunk because the append field changes from chunk to
	 * chunk.
	 */
	public MultipartInputStream getNextChunk() {
		StringBuilder tempHeaderParams = new StringBuilder();
		buildPreContent(tempHeaderParams);
		addContentDispositionPartFilename(tempHeaderParams);
		String tempString = tempHeaderParams.toString();
		Log.d(TAG, tempString);
		preContent = getStringAsBytes(tempString, ENCODING);
		return new MultipartInputStream(preContent, chunkedInputStream);
	}
}
