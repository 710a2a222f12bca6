/*
 * Reads pass straight through FilterInputStream. The header map is kept as it was given and
 * returned by getHeaders without being copied.
 */
package com.vellevio.android.httplibrary.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The body of a response with its headers; closing it also closes the connection.
 */
public class HeaderInputStream extends FilterInputStream {

	private final CloseableConnection connection;
	private final Map<String, List<String>> headers;

	public HeaderInputStream(CloseableConnection connection, InputStream in, Map<String, List<String>> headers) {
		super(in);
		this.connection = connection;
		this.headers = headers;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	@Override
	public void close() throws IOException {
		// The finally block disconnects even when closing the body throws, so close() never leaves
		// the connection open.
		try {
			super.close();
		} finally {
			connection.close();
		}
	}
}
