package com.vellevio.android.httplibrary.file;

import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hand-parses a version list with org.json, separately from the Jackson Versions model.
 */
public class JsonFileVersionParser {
	/** Generic tag for logger */
	private static final String TAG = GenericUtils.tag(JsonFileVersionParser.class);

	/** Constant which indicates the size of the file */
	private static final String SIZE = "size";

	/** Constant which indicates the fullname of the file */
	private static final String FULLNAME = "fullname";

	/** Constant which indicates the creator of the file */
	private static final String CREATOR = "creator";

	/** Constant which indicates the version of the file */
	private static final String VERSION = "version";

	/** Constant which indicates the name of the file */
	private static final String NAME = "name";

	/** Constant which indicates the date of the file */
	private static final String DATE = "date";

	/**
	 * Returns the ArrayList with the name, versions, version, date, fullname,
	 * creator, size of the file.
	 * 
	 * @param tVersionJson
	 *            The Json string to be parsed.
	 * 
	 * @return ArrayList.
	 */
	public static ArrayList<FileVersion> parseVersionJson(String tVersionJson, String projectGuid, String folder) {
		ArrayList<FileVersion> versionList = new ArrayList<FileVersion>();
		try {
			// The input must be a top-level JSON array. An object or malformed text throws
			// JSONException, and the result is then empty.
			JSONArray versions = new JSONArray(tVersionJson);

			for (int i = 0; i < versions.length(); i++) {
				// A non-object element throws ClassCastException, which the catch does not handle.
				JSONObject version = (JSONObject) versions.get(i);
				// Any missing key or wrong type throws JSONException. Entries parsed before it are
				// kept and the rest are dropped.
				long size = version.getLong(SIZE);
				String fullName = version.getString(FULLNAME);
				String creator = version.getString(CREATOR);
				int versionNumber = version.getInt(VERSION);
				long date = version.getLong(DATE);
				String name = version.getString(NAME);
				versionList.add(new FileVersion(projectGuid, folder, size, fullName, creator, versionNumber, date, name));
			}
		} catch (JSONException e) {
			Logz.w(TAG, e, true, true);
		}
		// Sorted by FileVersion's natural order, even after a partial parse. The method never
		// returns null.
		Collections.sort(versionList);
		return versionList;
	}
}
