package com.vellevio.android.httplibrary.util;

import java.io.Closeable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Lets a connection be closed like a stream: closing disconnects it.
 */
public class CloseableConnection implements Closeable {

	private final HttpsURLConnection connection;

	public CloseableConnection(HttpsURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public void close() {
		connection.disconnect();
	}
}
