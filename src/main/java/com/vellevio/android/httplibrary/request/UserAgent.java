package com.vellevio.android.httplibrary.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vellevio.android.httplibrary.R;

/**
 * The User-Agent header: product and app version, then the Android version and device model.
 */
public class UserAgent {

	public static String getUserAgent(Context context) {
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "0";
		}
		return context.getString(R.string.prefix_product) + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
