package com.vellevio.mobileprint.printing.cortadoprint.data;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The current Wi-Fi network in the form WifiManager reports it, as printers found on it are stored with it.
 */
public final class WifiHelper {

	private WifiHelper() {
	}

	public static String getWifiSsid(Context context) {
		return getWifiManager(context).getConnectionInfo().getSSID();
	}

	public static String getWifiBssid(Context context) {
		return getWifiManager(context).getConnectionInfo().getBSSID();
	}

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
