/*
 * Builds a DeviceInformation record from build properties, the telephony and Wi-Fi services and
 * the default Bluetooth adapter, and derives a prefixed device identifier through a chain of
 * fallbacks. Both public methods first call setUpManager, which stores the two managers in static
 * fields that every private getter then reads, so the getters rely on that call having run for the
 * current context. Most getters start from UNKNOWN and keep it when the manager is absent or the
 * value is null or empty. Several record fields are set to UNKNOWN outright.
 */
package com.vellevio.android.httplibrary.deviceinformation;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class DeviceInformationGenerator {

    /**
     * Placeholder returned by the getters when a value cannot be read, and written directly into
     * fields that are never looked up.
     */
    public static final String UNKNOWN = "unknown";
    /**
     * Compared case-insensitively in isInvalidId, so an id equal to this value is rejected just
     * like a null, blank or all-zero id.
     */
    private static final String FUCKING_INVALID_ANDROID_ID = "9774d56d682e549c";
    /**
     * Static and shared by all callers. generateDeviceInformation and generateUniqueDeviceId set
     * them before they read them.
     */
    private static TelephonyManager mTelephonyManager;
    private static WifiManager mWifiManager;

    /**
     * The getters run in sequence after setUpManager and read the managers it just stored; a
     * missing telephony or Wi-Fi manager yields UNKNOWN (or false for roaming) instead of a
     * lookup.
     */
    public static DeviceInformation generateDeviceInformation(Context context) {
        setUpManager(context);
        DeviceInformation deviceInformation = new DeviceInformation();
        // getModel feeds both the device name and the model, so the two fields always match.
        deviceInformation.setDeviceName(getModel());
        deviceInformation.setOSVersion(Build.VERSION.RELEASE);
        deviceInformation.setBuildVersion(UNKNOWN);
        deviceInformation.setModelName(UNKNOWN);
        deviceInformation.setModel(getModel());
        deviceInformation.setProductName(UNKNOWN);
        deviceInformation.setSerialNumber(Build.SERIAL);
        deviceInformation.setIMEI(getIMEI());
        deviceInformation.setICCID(getICCID());
        deviceInformation.setBluetoothMAC(getBluetoothMAC());
        deviceInformation.setWifiMAC(getWifiMAC());
        deviceInformation.setCurrentCarrierNetwork(getCurrentOperatorNetwork());
        deviceInformation.setSIMCarrierNetwork(getSIMOperatorNetwork());
        deviceInformation.setCarrierSettingsVersion(UNKNOWN);
        deviceInformation.setPhoneNumber(getPhoneNumber());
        deviceInformation.setDataRoamingEnabled(isRoaming());
        deviceInformation.setSIMMCC(getSIMMCC());
        deviceInformation.setSIMMNC(getSIMMNC());
        deviceInformation.setCurrentMCC(getCurrentMCC());
        deviceInformation.setCurrentMNC(getCurrentMNC());
        return deviceInformation;
    }

    /**
     * A missing service or one of another type stores null rather than leaving the previous
     * context's manager in place, so the getters then fall back to UNKNOWN.
     */
    private static void setUpManager(Context context) {
        Object o = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (o instanceof TelephonyManager) {
            mTelephonyManager = (TelephonyManager) o;
        } else {
            mTelephonyManager = null;
        }

        o = context.getSystemService(Context.WIFI_SERVICE);
        if (o instanceof WifiManager) {
            mWifiManager = (WifiManager) o;
        } else {
            mWifiManager = null;
        }
    }

    private static String getCurrentMNC() {
        String r = UNKNOWN;
        if (mTelephonyManager != null) {
            String operator = mTelephonyManager.getNetworkOperator();
            if (operator != null && !operator.equals("")) {
                // The operator string is MCC then MNC: the first three characters are the MCC and
                // the rest the MNC, so "12345" gives MNC "45" here.
                r = operator.substring(3, operator.length());
            }
        }
        return r;
    }

    private static String getCurrentMCC() {
        String r = UNKNOWN;
        if (mTelephonyManager != null) {
            String operator = mTelephonyManager.getNetworkOperator();
            if (operator != null && !operator.equals("")) {
                // Same split as getCurrentMNC: "12345" gives MCC "123".
                r = operator.substring(0, 3);
            }
        }
        return r;
    }

    private static String getSIMMNC() {
        String r = UNKNOWN;
        // SIM-based values are read only in SIM_STATE_READY; any other state gives UNKNOWN even if
        // an operator string exists.
        if (mTelephonyManager != null && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String operator = mTelephonyManager.getSimOperator();
            if (operator != null && !operator.equals("")) {
                r = operator.substring(3, operator.length());
            }
        }
        return r;
    }

    private static String getSIMMCC() {
        String r = UNKNOWN;
        if (mTelephonyManager != null && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String operator = mTelephonyManager.getSimOperator();
            if (operator != null && !operator.equals("")) {
                r = operator.substring(0, 3);
            }
        }
        return r;
    }

    /**
     * With no telephony manager the result stays false, so "unknown" and "not roaming" look the
     * same to callers.
     */
    private static boolean isRoaming() {
        boolean r = false;
        if (mTelephonyManager != null) {
            r = mTelephonyManager.isNetworkRoaming();
        }
        return r;
    }

    private static String getPhoneNumber() {
        String r = UNKNOWN;
        if (mTelephonyManager != null) {
            final String phoneNumber = mTelephonyManager.getLine1Number();
            if (phoneNumber != null && phoneNumber.length() > 0) {
                r = phoneNumber;
            }
        }
        return r;
    }

    private static String getSIMOperatorNetwork() {
        String r = UNKNOWN;
        if (mTelephonyManager != null
                && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            final String operator = mTelephonyManager.getSimOperatorName();
            if (operator != null && !operator.equals("")) {
                r = operator;
            }
        }
        return r;
    }

    private static String getCurrentOperatorNetwork() {
        String r = UNKNOWN;
        if (mTelephonyManager != null) {
            final String operator = mTelephonyManager.getNetworkOperatorName();
            if (operator != null && !operator.equals("")) {
                r = operator;
            }
        }
        return r;
    }

    private static String getBluetoothMAC() {
        String r = UNKNOWN;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // Unlike the telephony getters, the adapter's address is returned without a null or
            // empty check.
            r = mBluetoothAdapter.getAddress();
        }
        return r;
    }

    private static String getICCID() {
        String r = UNKNOWN;
        if (mTelephonyManager != null) {
            final String iccid = mTelephonyManager.getSimSerialNumber();
            if (iccid != null && !iccid.equals("")) {
                r = iccid;
            }
        }
        return r;
    }

    private static String getWifiMAC() {
        String r = UNKNOWN;
        if (mWifiManager != null) {
            WifiInfo wifiInf = mWifiManager.getConnectionInfo();
            // The connection info's MAC address is returned as is, with no empty check.
            r = wifiInf.getMacAddress();
        }
        return r;
    }

    private static String getIMEI() {
        String imei = UNKNOWN;
        if (mTelephonyManager != null) {
            final String deviceId = mTelephonyManager.getDeviceId();
            // Only null is replaced; an empty device id passes through unchanged.
            if (deviceId != null) {
                imei = deviceId;
            }
        }
        return imei;
    }

    private static String getModel() {
        String model = Build.MODEL;
        if (model != null && model.length() > 0)
            return model;
        else
            return UNKNOWN;
    }

    // Falls back from the Android ID to the device ID and then to the Wi-Fi MAC address.
    public static String generateUniqueDeviceId(Context context) {
        // Each candidate id is tested with isInvalidId before the next source is tried, and the
        // managers come from this context.
        setUpManager(context);

        final String tm_deviceId;
        final String androidId;
        final String wifiMac;
        final String finalId;

        final ContentResolver cr = context.getContentResolver();
        androidId = (cr != null) ? android.provider.Settings.System.getString(cr, android.provider.Settings.Secure.ANDROID_ID) : null;

        // Example: if ANDROID_ID is null or all zeros, the telephony device id is tried; if that
        // is valid it becomes finalId directly.
        if (isInvalidId(androidId)) {
            tm_deviceId = (mTelephonyManager != null) ? mTelephonyManager.getDeviceId() : null;
        } else {
            tm_deviceId = androidId;
        }

        if (isInvalidId(tm_deviceId)) {
            wifiMac = (mWifiManager != null) ? mWifiManager.getConnectionInfo().getMacAddress() : null;

            if (isInvalidId(wifiMac)) {
                // When the Wi-Fi MAC is invalid too, the invalid device id is kept and the zero
                // fallback below replaces it.
                finalId = tm_deviceId;
            } else {
                // Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" and then
                // "WMD501DAABBCCDDEEFF" after the prefix and upper-casing.
                finalId = wifiMac.replace(":", "");
            }
        } else {
            finalId = tm_deviceId;
        }
        // Every result starts with "WMD501D"; an invalid final id becomes a fixed run of zeros,
        // and valid ids are upper-cased.
        String result = "WMD501D" + (isInvalidId(finalId) ? "0000000000000000000000" : finalId).toUpperCase();
        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyHHmmssSSS", Locale.GERMANY);
        s.format(new Date());

        return result;
    }

    /**
     * An id is invalid when it is null or blank, equals the constant above ignoring case, or holds
     * only zeros and whitespace; "0 00" becomes all spaces and is invalid, while "0a0" leaves "a"
     * and is valid.
     */
    protected final static boolean isInvalidId(final String id) {
        return (id == null || id.trim().length() == 0 || id.equalsIgnoreCase(FUCKING_INVALID_ANDROID_ID) || id.replace('0', ' ').trim().length() == 0);
    }
}
