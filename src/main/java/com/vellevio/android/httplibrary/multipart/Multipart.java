/*
 * Shared pieces for building multipart/form-data bodies: the boundary text, CRLF line ends, a
 * helper that encodes strings as UTF-8, and one that appends a named form field to a
 * StringBuilder.
 */
package com.vellevio.android.httplibrary.multipart;

import java.io.UnsupportedEncodingException;

public class Multipart {

	public static final String ENCODING = "utf-8";
	public static final String BOUNDARY_HEADER = "--------------CEE79FBC5322EF9F";
	/**
	 * Same as BOUNDARY_HEADER with two more leading dashes, as multipart delimiter lines in the
	 * body require.
	 */
	protected static final String BOUNDARY = "----------------CEE79FBC5322EF9F";
	protected static final String NEWLINE = "\r\n";
	protected static final String CONTENT_ENCODING = "Content-Encoding";
	protected static final String CONTENT_LENGTH = "Content-Length";
	protected static final String CONTENT_TYPE = "Content-Type";
	protected static final String BOUND_STR = BOUNDARY + NEWLINE;
	/**
	 * The leading CRLF ends the last part's content, and the trailing "--" marks the end of the
	 * body.
	 */
	protected static String FINAL_BOUND_STR = NEWLINE + BOUNDARY + "--"
			+ NEWLINE + NEWLINE;
	
	protected static byte[] getFinalBoundaryAsBytes() {
		return getStringAsBytes(FINAL_BOUND_STR, ENCODING);
	}

	/**
	 * Falls back to the platform default charset if the named encoding is unsupported.
	 */
	protected static byte[] getStringAsBytes(String str, String encoding) {
		try {
			return str.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}

	/**
	 * Appends one field part: the delimiter line, the disposition header, a blank line, the value
	 * and a CRLF.
	 */
	protected void addContentDispositionPart(String name, String content,
			StringBuilder sb) {
		sb.append(BOUND_STR);
		sb.append("Content-Disposition: form-data; name=\"" + name + "\""
				+ NEWLINE);
		sb.append(NEWLINE);
		sb.append(content);
		sb.append(NEWLINE);
	}

}
