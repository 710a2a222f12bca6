/*
 * Describes a body sent over HTTPS: whether it is valid, its headers, type, Base64 metadata,
 * payload stream and size in bytes.
 */
package com.vellevio.android.httplibrary.util;

import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public interface IPostContent {

	public boolean isValid();

	public void setHeaders(HttpsURLConnection connection);

	public Map<String, String> getHeaders();

	public String getType();

	public String getB64Metadata();

	public InputStream getPayload();

	public int getSize();
}
