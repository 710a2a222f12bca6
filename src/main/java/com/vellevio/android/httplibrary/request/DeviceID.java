/*
 * Builds one identifier string for the device and caches it in a static field for later calls. The
 * first call tries the ANDROID_ID setting, then the telephony device id, then the Wi-Fi MAC
 * address without colons, and falls back to a fixed all-zero string. A string resource is then put
 * in front of the upper-cased id.
 */
package com.vellevio.android.httplibrary.request;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellevio.android.httplibrary.R;

/**
 * Handle device unique ID
 */
public class DeviceID {
	private static final String TAG = DeviceID.class.getSimpleName();
	/**
	 * A value that isInvalidId rejects alongside null, blank and all-zero ids, so the lookup moves
	 * on to the next source.
	 */
	private static final String INVALID_ANDROID_ID = "9774d56d682e549c";
	private static String mDeviceID = null;

	/**
	 * Returns a device unique id
	 * @param context
	 * @return device id
	 */
	public static String getDeviceID(Context context) {
		if (mDeviceID == null) {
			mDeviceID = fetchUniqueDeviceId(context);
		}
		return mDeviceID;
	}

    private static final String fetchUniqueDeviceId(Context context) {
        Log.d(TAG, "Fetch unique device id");
        String id = null;
        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            id = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
        }
        if (isInvalidId(id)) {
            Object o = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (o instanceof TelephonyManager) {
                TelephonyManager telephonyManager = (TelephonyManager) o;
                id = telephonyManager.getDeviceId();
            }
        }
        if (isInvalidId(id)) {
            Object o = context.getSystemService(Context.WIFI_SERVICE);
            if (o instanceof WifiManager) {
                WifiManager wifiManager = (WifiManager) o;
                String tmp = wifiManager.getConnectionInfo().getMacAddress();
                // Only a usable MAC replaces id; for example aa:bb:cc:11:22:33 becomes
                // AABBCC112233 after the final toUpperCase.
                if (!isInvalidId(tmp))
                    id = tmp.replace(":", "");
            }
        }

        if (isInvalidId(id)) {
            id = "0000000000000000000000";
        }

        return context.getString(R.string.prefix_device_id) + id.toUpperCase();
    }

    private static final boolean isInvalidId(String id) {
        // An id counts as missing when it is null, blank, equal to INVALID_ANDROID_ID ignoring
        // case, or made only of zeros and spaces: "000" and " 0 0 " fail, "0a0" passes.
        return id == null || id.trim().length() == 0
                || id.equalsIgnoreCase(INVALID_ANDROID_ID)
                || id.replace('0', ' ').trim().length() == 0;
    }

}
