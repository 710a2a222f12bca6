/*
 * Keeps one server version number as a float in a private shared-preferences file. The string
 * setter parses its input and hands it to the float setter, which writes only when the value
 * differs from the stored one.
 */
package com.vellevio.android.utilslibrary.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class EnvironmentInfo {
	private static final String SHARED_PREF_SERVER_VERSION = "com.vellevio.android.corp.environmentinfo.SERVER_VERSION";

	private static final String SHARED_PREF_RESOURCE_FILE = "com.vellevio.android.corp.environmentinfo.ENVIRONMENT_INFO";

	private static final String TAG = "EnvironmentInfo";

	public static float getServerVersion(Context context) {
		// Returns -1.0 until a version has been stored.
		return context.getSharedPreferences(SHARED_PREF_RESOURCE_FILE,
				Context.MODE_PRIVATE).getFloat(
				SHARED_PREF_SERVER_VERSION,
				-1.0f);
	}

	public static void setServerVersion(Context context, Float version) {
		// Unboxing happens here, so a null Float throws NullPointerException; an equal stored
		// value skips the write.
		if(version != getServerVersion(context)){
			SharedPreferences.Editor shPref = context.getSharedPreferences(
					SHARED_PREF_RESOURCE_FILE, Context.MODE_PRIVATE).edit();
			shPref.putFloat(SHARED_PREF_SERVER_VERSION, version);
			shPref.commit();
		}
	}

	public static void setServerVersion(Context context, String version) {
		try {
			setServerVersion(context, Float.parseFloat(version));
		} catch (NumberFormatException e) {
			// A string such as "2.5" stores 2.5f, while a non-numeric string is only logged and
			// leaves the stored value as it was.
			Log.d(TAG, "could not parseFloat");
		}
	}
}
