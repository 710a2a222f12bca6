package com.vellevio.android.utilslibrary.generic;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

public class VersionUtils {

	public static boolean isDeviceMinLollipop() {
		// current: 21
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

    public static boolean isDeviceMinNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
	public static boolean hasDeviceLollipopWithSDK22() {
		// 22 Version = 5.1
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}
	
	public static boolean hasDeviceMarshmallow() {
		// current: 23
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean hasDeviceJellyBeanWithSDK18() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	/**
	 * N_MR1 is API 25, so this is true from API 26 on.
	 */
	public static boolean isDeviceOreoOrGreater() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
	}

	private static DevicePolicyManager getDevicePolicyManager(Context context) {
		return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	/**
	 * Indicates whether profile owner is active.
	 *
	 * @param context A Context object used to check the owner.
	 * @return true, if profile owner is active, false otherwise
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isProfileOwner(Context context) {
		// The version check short-circuits, so DevicePolicyManager is only queried on API 21 and
		// above.
		return isDeviceMinLollipop() && getDevicePolicyManager(context)
				.isProfileOwnerApp(context.getPackageName());
	}

	/**
	 * Indicates whether device owner is active.
	 *
	 * @param context A Context object used to check the owner.
	 * @return true, if a device owner is active, false otherwise
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isDeviceOwner(Context context) {
		return isDeviceMinLollipop() && getDevicePolicyManager(context)
				.isDeviceOwnerApp(context.getPackageName());
	}

	/**
	 * Indicates whether device or profile owner is active.
	 *
	 * @param context A Context object used to check the owner.
	 * @return true, if either a device owner or a profile owner is active,
	 * false otherwise
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isDeviceOrProfileOwner(Context context) {
		// The device owner is checked first; either ownership alone is enough for true.
		return isDeviceOwner(context) || isProfileOwner(context);
	}
}
