/*
 * Splits one file stream into consecutive chunks of at most chunkSize bytes. Within a chunk, reads
 * run until chunkSize bytes or the whole file have been consumed, then return -1 until openChunk
 * starts the next chunk. A nonzero start offset is skipped in the constructor so an interrupted
 * upload can resume. Progress goes to an optional callback in steps of about 1%. close releases
 * the file only once every byte is read, so one instance serves all chunks; closeInnerStream(true)
 * makes later reads throw ClosedByUserException.
 */
package com.vellevio.android.httplibrary.multipart;

import android.util.Log;

import com.vellevio.android.httplibrary.exception.ClosedByUserException;
import com.vellevio.android.httplibrary.request.faulttolerant.ProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class ChunkLimitedInputStream extends InputStream {

	private final String TAG = getClass().getSimpleName();
	private final InputStream innerStream;
	private final int chunkSize;
	private final long totalSize;
	private int chunkRead;
	private long totalRead;
	private boolean chunkClosed;
	private boolean mClosedByUser;

	private ProgressCallback mCallback;
	private final double THRESHOLD = 0.01;
	private long memory = 0;
	/**
	 * Set to 1% of the file size, e.g. 10,000 for a 1,000,000-byte file: progress is published
	 * only after 10,000 more bytes than the last report, or at the end.
	 */
	private long thres = 0;
	
	public ChunkLimitedInputStream(InputStream innerStream, int chunkSize,
			long fileSize) throws IOException {
		this(innerStream, chunkSize, fileSize, 0);
	}

	public ChunkLimitedInputStream(InputStream innerStream, int chunkSize,
			long fileSize, long totalRead) throws IOException {
		this.innerStream = innerStream;
		this.chunkSize = chunkSize;
		this.totalSize = fileSize;
		this.totalRead = totalRead;
		
		// Moves the file position to the resume offset so reading continues where the earlier
		// transfer stopped.
		this.innerStream.skip(totalRead);
		
		thres = (long) (THRESHOLD * (double) fileSize);
	}
	
	public void setCallback(ProgressCallback callback) {
		mCallback = callback;
	}

	private void calculateAndPublishProgress() {
		if(totalRead > memory + thres || totalRead == totalSize) {
			// The product is a long so large files cannot overflow, e.g. 2,500,000 of 10,000,000
			// gives 25; an empty file reports 100.
			int percent = totalSize == 0 ? 100 : (int) (totalRead * 100L / totalSize);
			if(mCallback != null) mCallback.publishProgressInPercent(percent);
			memory = totalRead;
		}
	}

	@Override
	public int read(byte[] buffer)
			throws IOException {
		if (chunkClosed)
			return -1;
		if (mClosedByUser) {
			throw new ClosedByUserException("Stream was closed by user");
		}
		int bLength = buffer.length;
		int toRead;
		// Caps the read at what is left of the chunk, e.g. chunkSize 3,145,728 with 3,140,000
		// already read allows at most 5,728 bytes even from an 8,192-byte buffer.
		if (bLength < chunkSize - chunkRead) {
			toRead = bLength;
		} else {
			toRead = chunkSize - chunkRead;
		}
		int read = innerStream.read(buffer, 0, toRead);
		if (read != -1) {
			chunkRead += read;
			totalRead += read;
		}
		
		calculateAndPublishProgress();
		
		// After this, reads return -1 so the wrapping multipart stream moves on to its closing
		// boundary.
		if (chunkRead >= chunkSize || totalRead >= totalSize)
			chunkClosed = true;
		return read;
	}

	@Override
	public int read() throws IOException {
		if (chunkClosed)
			return -1;
		if (mClosedByUser) {
			throw new ClosedByUserException("Stream was closed by user");
		}
		int value = innerStream.read();
		if (value != -1) {
			chunkRead++;
			totalRead++;
		}

		calculateAndPublishProgress();

		if (chunkRead >= chunkSize || totalRead >= totalSize)
			chunkClosed = true;
		return value;
	}

	@Override
	public void close() throws IOException {
		// Closing a finished chunk keeps the file open for the next chunk; only the last chunk's
		// close releases it.
		if (totalRead == totalSize) {
			closeInnerStream(false);
		}
	}

	/**
	 * Must run before each chunk is read; MultipartInputStream's constructor calls it.
	 */
	public void openChunk() {
		chunkRead = 0;
		chunkClosed = false;
	}

	public void closeInnerStream(boolean dueToUser) throws IOException {
		Log.d(TAG, "Total read: " + totalRead);
		mClosedByUser = dueToUser;
		innerStream.close();
	}

	public boolean hasNextChunk() {
		// An empty file still goes out as one empty chunk.
		return totalRead < totalSize || (totalSize == 0 && !chunkClosed);
	}

	/**
	 * Compares the bytes still unread with chunkSize, e.g. 7 MiB total with 6 MiB read leaves 1
	 * MiB, so the next chunk is the last.
	 */
	public boolean isLastChunk() {
		return (totalSize - totalRead) <= chunkSize;
	}

	/**
	 * Returns -1 when more than one chunk remains.
	 */
	public long getLastChunkSize() {
		if (isLastChunk()) {
			return totalSize - totalRead;
		}
		return -1;
	}

	@Override
	public int available() throws IOException {
		// Reports no more than the rest of the current chunk, and 0 once it is closed.
		if(!chunkClosed) {
			int avail;
			if (innerStream.available() > chunkSize - chunkRead) {
				avail = chunkSize - chunkRead;
			} else {
				avail = innerStream.available();
			}
			return avail;
		}
		return 0;
	}
}
