/*
 * Holds a folder name and a file name read from JSON; parseShareResolve reads the object stored
 * under the caller-given key and returns null if any lookup fails.
 */
package com.vellevio.android.httplibrary.share;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResolveInfo {

	private String folder;
	private String file;
	
	public ShareResolveInfo(String folderName, String fileName)
	{
		folder = folderName;
		file = fileName;
	}
	
	public static ShareResolveInfo parseShareResolve(String jsonString, String root)
	{
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject info = json.getJSONObject(root);
			String folderName = info.getString("folder");
			String fileName = info.getString("file");
			return new ShareResolveInfo(folderName, fileName);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed string, a missing key or a missing field all end here, so callers must
			// check the result for null.
			return null;
		}
	}

	public String getFolder() {
		return folder;
	}

	public String getFile() {
		return file;
	}
	
	
}
