package com.vellevio.android.utilslibrary.generic;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class CortadoUtils {

	/**
	 * Opens the link in the app that handles it (usually the browser).
	 */
	public static void openLink(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * @return this app's device admin component when the user has activated it, null otherwise
	 */
	public static ComponentName getCortadoDeviceAdmin(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		List<ComponentName> activeAdmins = devicePolicyManager == null ? null : devicePolicyManager.getActiveAdmins();
		if (activeAdmins != null) {
			for (ComponentName admin : activeAdmins) {
				if (admin.getPackageName().equals(context.getPackageName())) {
					return admin;
				}
			}
		}
		return null;
	}
}
