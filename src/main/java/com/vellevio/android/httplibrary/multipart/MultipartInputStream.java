/*
 * Joins three sources into one request body: the pre-content bytes, one chunk from the shared
 * ChunkLimitedInputStream, and the closing boundary. The isPreContent and isEnding flags move
 * reads from one phase to the next, and a single read never mixes two sources, so it may return
 * fewer bytes than the buffer holds. length() precomputes the byte total for a Content-Length
 * header.
 */
package com.vellevio.android.httplibrary.multipart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MultipartInputStream extends InputStream {

	private ByteArrayInputStream preContentStream = null;
	private ChunkLimitedInputStream contentStream = null;
	private ByteArrayInputStream finalStream = null;
	private long contentLength = 0;
	private boolean isPreContent = true;
	private boolean isEnding = false;
	private boolean closed = false;
	private final double THRESHOLD = 0.05;

	public MultipartInputStream(byte[] preContent,
			ChunkLimitedInputStream innerStream) {
		this.preContentStream = new ByteArrayInputStream(preContent);
		this.contentStream = innerStream;
		this.contentStream.openChunk();
		this.finalStream = new ByteArrayInputStream(
				Multipart.getFinalBoundaryAsBytes());

		// For example, 300 bytes of pre-content, a non-last chunk and the 40-byte closing boundary
		// give 300 + 3,145,728 + 40 = 3,146,068; for a last chunk, the bytes still unread replace
		// CHUNK_SIZE.
		contentLength += preContent.length;
		if (innerStream.isLastChunk()) {
			contentLength += innerStream.getLastChunkSize();
		} else {
			contentLength += MultipartFile.CHUNK_SIZE;
		}
		contentLength += Multipart.getFinalBoundaryAsBytes().length;

	}

	@Override
	public int read(byte[] buffer) throws IOException {
		if (closed)
			throw new IOException("Stream Closed");
		int bytesRead = 0;
		// The stream moves to the next phase only when the current source returns -1; -1 reaches
		// the caller only after the closing boundary is drained.
		if (isPreContent) {
			bytesRead = preContentStream.read(buffer);
			if (bytesRead != -1) {
				return bytesRead;
			} else {
				preContentStream.close();
				isPreContent = false;
			}
		}
		if (!isPreContent && !isEnding) {
			bytesRead = contentStream.read(buffer);
			if (bytesRead != -1) {
				return bytesRead;
			} else {
				// This releases the file only when the whole file has been read, so earlier chunks
				// leave it open for the next request.
				contentStream.close();
				isEnding = true;
			}
		}
		if (isEnding) {
			bytesRead = finalStream.read(buffer);
			if (bytesRead == -1) {
				finalStream.close();
			}
			return bytesRead;
		}
		return 0;
	}

	@Override
	public void close() throws IOException {
		// Later reads throw IOException; closing the chunk stream here still leaves the file open
		// unless every byte was read.
		closed = true;
		// failures while closing the parts are ignored
		try {
			preContentStream.close();
		} catch (Exception e) {
		}
		try {
			contentStream.close();
		} catch (Exception e) {
		}
		try {
			finalStream.close();
		} catch (Exception e) {
		}
		super.close();
	}
	
	/**
	 * Unlike closeFileAndCancelActions, this passes false, so later reads do not raise
	 * ClosedByUserException.
	 */
	public void forceClose() throws IOException {
		contentStream.closeInnerStream(false);
	}
	
	public boolean isClosed() {
		return closed;
	}

	public long length() {
		return contentLength;
	}

	/**
	 * Single-byte reads follow the same phase order as the buffered read.
	 */
	@Override
	public int read() throws IOException {
		if (closed)
			throw new IOException("Stream Closed");
		int read = 0;
		if (isPreContent) {
			read = preContentStream.read();
			if (read != -1) {
				return read;
			} else {
				preContentStream.close();
				isPreContent = false;
			}
		}
		if (!isPreContent && !isEnding) {
			read = contentStream.read();
			if (read != -1) {
				return read;
			} else {
				contentStream.close();
				isEnding = true;
			}
		}
		if (isEnding) {
			read = finalStream.read();
			if (read == -1) {
				finalStream.close();
			}
			return read;
		}
		return 0;
	}

}
