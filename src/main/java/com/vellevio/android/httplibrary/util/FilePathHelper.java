package com.vellevio.android.httplibrary.util;

public class FilePathHelper {

	private static final String TAG = "FilePathHelper";

	/**
	 * builds a windows conform path, by replacing / with \\
	 * 
	 * @param path
	 *            the path to transform
	 * @param removeTailingSeparator
	 *            value indicating whether or not to remove tailing separators
	 * @param removeLeadingSeparator
	 *            value indicating whether or not to remove leading separators
	 * @return a windows path
	 */
	public static String buildWindowsPath(String path,
			boolean removeTailingSeparator, boolean removeLeadingSeparator) {
		// Only one trailing and one leading separator are removed. Colons are replaced last. For
		// example, "C:/dir/" with both flags set gives "C_\dir".
		String tmp = path.replace('/', '\\');
		if (tmp.endsWith("\\") && removeTailingSeparator)
			tmp = tmp.substring(0, tmp.length() - 1);
		if (tmp.startsWith("\\") && removeLeadingSeparator)
			tmp = tmp.substring(1);
		tmp = tmp.replaceAll(":", "_");
		return tmp;
	}

	/**
	 * builds a java conform path, by replacing \\ with /
	 * 
	 * @param path
	 *            the path to transform
	 * @return a java path
	 */
	public static String buildJavaPath(String path) {
		return path.replace('\\', '/');
	}
}
