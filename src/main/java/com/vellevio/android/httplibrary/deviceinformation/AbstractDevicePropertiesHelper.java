/*
 * Reads hardware, telephony, storage, network, battery, app and location details through the
 * stored Context and the Build fields, and returns each one as a String or a list of Strings for
 * subclasses to assemble. Feature and state flags come back as "1" or "0", and storage sizes come
 * back as megabytes in double form. Lists and multi-part values are joined with SPR. Several
 * getters return a fixed empty string.
 */
package com.vellevio.android.httplibrary.deviceinformation;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public abstract class AbstractDevicePropertiesHelper {
    private final String TAG = "AbstractDevicePropertiesHelper";
    /**
     * ASCII unit-separator control character. It separates the fields inside one entry, such as
     * package, label and version, and it also separates list items in getStringOfList, so both
     * levels share one delimiter.
     */
    public static final char SPR = (char) 31;
    private final String NO_INFO = "";

    /**
     * Bytes per mebibyte. For example, 262144 blocks of 4096 bytes is 1073741824 bytes, and
     * dividing by this gives 1024.0.
     */
    private final double MB = 1024.0 * 1024.0;

    /**
     * Every system-service lookup in this class goes through this context, so it must be non-null
     * before any getter is called.
     */
    protected final Context _context;

    protected AbstractDevicePropertiesHelper(Context context) {
        _context = context;
    }

    protected String getManufacturer() {
        return Build.MANUFACTURER;
    }

    protected String getDevice() {
        return Build.DEVICE;
    }

    protected String getBranding() {
        return Build.BRAND;
    }

    protected String getCamera() {
        return NO_INFO;
    }

    protected String getImei() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    protected String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    protected String getCpu() {
        return Build.CPU_ABI;
    }

    protected String getTotalInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        double blockSize = stat.getBlockSize();
        double totalBlocks = stat.getBlockCount();
        // String concatenation prints the unrounded double, for example "1024.0" or
        // "11234.56640625".
        return "" + (totalBlocks * blockSize / MB);
    }

    protected String getRam() {
        return NO_INFO;
    }

    protected String getFreeRam() {
        return NO_INFO;
    }

    protected String hasWifi() {
        // This reports whether the hardware feature exists, not whether it is currently switched
        // on. hasBt and hasNfc work the same way.
        return _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI) ? "1" : "0";
    }

    protected String hasBt() {
        return _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ? "1" : "0";
    }

    protected String hasNfc() {
        return _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) ? "1" : "0";
    }

    protected String getImsi() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    protected String getSimSerial() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    protected String getNetworkType() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();

        // The raw TelephonyManager constant is turned into a short name by the private overload
        // below.
        return getNetworkType(networkType);
    }

    protected String getLocale() {
        return Locale.getDefault().getCountry();
    }

    protected String isRooted() {
        return RootDetector.isRoot(_context, false) ? "1" : "0";
    }

    protected String getBtStatus() {
        try {
            // Makes sure the calling thread has a Looper before the Bluetooth adapter is touched.
            // On a thread that already has one, prepare throws, and the empty catch lets the
            // method go on.
            Looper.prepare();
        } catch (Exception ignored) {
        }

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no adapter reports "0", the same as a disabled adapter. Any exception
            // below also yields "0".
            if (bluetoothAdapter == null) return "0";
            Logz.d(TAG, "18239: BT is: " + (bluetoothAdapter.isEnabled() ? "1" : "0"));
            return bluetoothAdapter.isEnabled() ? "1" : "0";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    protected String getCurSSID() {
        WifiManager wifiMan = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        return wifiMan.getConnectionInfo().getSSID();
    }

    protected String isRoaming() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo, as on a device without a mobile network type, counts as not roaming.
        return mobile != null && mobile.isRoaming() ? "1" : "0";
    }

    protected String getProvider() {
        TelephonyManager tel = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        return tel.getNetworkOperatorName();
    }

    protected String getFreeInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        double blockSize = stat.getBlockSize();
        // StatFs.getFreeBlocks counts blocks reserved for the system as free, unlike
        // getAvailableBlocks, so this figure can exceed what an app can actually write.
        double availableBlocks = stat.getFreeBlocks();
        return "" + (availableBlocks * blockSize / MB);
    }

    protected String getTotalSdMemory() {
        // Both SD-card getters depend on getSDCardPath. A null path, meaning no readable card was
        // found, gives NO_INFO.
        String sdCardPath = getSDCardPath();
        if (sdCardPath != null) { // has card
            StatFs stat = new StatFs(sdCardPath);
            double blockSize = stat.getBlockSize();
            double totalBlocks = stat.getBlockCount();

            return "" + (totalBlocks * blockSize / MB);
        }

        return NO_INFO;
    }

    protected String getFreeSdMemory() {
        String sdCardPath = getSDCardPath();
        if (sdCardPath != null) { // has card
            StatFs stat = new StatFs(sdCardPath);
            double blockSize = stat.getBlockSize();
            double availableBlocks = stat.getFreeBlocks();

            return "" + (availableBlocks * blockSize / MB);
        }

        return NO_INFO;
    }

    protected String getBatteryState() {
        // Stays "-1" when no battery broadcast can be obtained.
        String batteryPercent = "-1";
        // Registering a null receiver returns the current sticky battery broadcast without leaving
        // a registration behind.
        Intent batteryStatus = _context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // For example, level 45 with scale 100 gives 45.0. The "#" pattern then formats it
            // with no fraction digits, giving "45".
            float percent = (level / (float) scale) * 100;
            DecimalFormat formatter = new DecimalFormat("#");
            batteryPercent = formatter.format(percent);
        }

        return batteryPercent;
    }

    protected String getTelephoneNr() {
        TelephonyManager tMgr = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = tMgr.getLine1Number();
        // getLine1Number may return null, and null becomes "". The device serial below is handled
        // the same way.
        return phone != null ? phone : "";
    }

    protected String getWifiSecurity() {
        return "";
    }

    protected String getWifiMacAddress() {
        WifiManager wifiMan = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        return wifiMan.getConnectionInfo().getMacAddress();
    }

    protected String getDeviceSerialNr() {
        String s = Build.SERIAL;
        return s != null ? s : "";
    }

    protected String getDataProtection() {
        return "";
    }

    /**
     * Returns the absolute path of a readable SD card, or null. Below API 11 only /sdcard is
     * tried. From API 11 the method prefers /storage/extSdCard, then accepts /sdcard only if its
     * canonical path is /mnt/sdcard or /storage/sdcard0. An IOException while resolving the path
     * leaves the result null.
     */
    private String getSDCardPath() {
        File sdcard = null;
        String sdcardPath = null;

        if (Build.VERSION.SDK_INT < 11) {
            sdcard = new File("/sdcard");

            if (sdcard.canRead()) {
                sdcardPath = sdcard.getAbsolutePath();
            }
        } else {
            String sdcardAsecPath = "/storage/extSdCard";
            sdcard = new File(sdcardAsecPath);

            if (sdcard.canRead()) {
                sdcardPath = sdcard.getAbsolutePath();
            }

            // fall back to /sdcard if it resolves to a known mount point
            if (sdcardPath == null) {

                File sdcardFile = new File("/sdcard");

                try {
                    if ((sdcardFile.getCanonicalPath().equals("/mnt/sdcard")||
                            sdcardFile.getCanonicalPath().equals("/storage/sdcard0")) &&
                            sdcardFile.canRead()) {
                        sdcardPath = sdcardFile.getAbsolutePath();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sdcardPath;
    }

    /**
     * Maps the listed radio technologies to names. UNKNOWN and every unlisted constant, such as
     * the CDMA types, fall through to "".
     */
    private String getNetworkType(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return "";
        }
    }

    /**
     * Each entry is packageName, SPR, label, SPR, versionName. Packages whose versionName is null
     * are skipped unless getSysPackages is true, in which case their version prints as "null".
     * Newlines in labels become spaces so that one entry never spans lines.
     */
    protected ArrayList<String> getInstalledApps(boolean getSysPackages) {
        List<PackageInfo> packs = _context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> res = new ArrayList<String>();

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((p.versionName == null) && !getSysPackages) {
                continue;
            } else {
                res.add(p.packageName + SPR + p.applicationInfo.loadLabel(_context.getPackageManager()).toString().replace('\n', ' ') + SPR + p.versionName);
            }
        }

        return res;
    }

    protected ArrayList<String> getRunningServices(int maxNum) {
        ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        // maxNum is handed to the system as the upper limit, so this method does no trimming
        // itself.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(maxNum);
        ArrayList<String> res = new ArrayList<String>();

        for (ActivityManager.RunningServiceInfo service : services) {
            res.add(service.service.getShortClassName().replace('\n', ' '));
        }

        return res;
    }

    protected ArrayList<String> getRunningApps(int maxNum) {
        ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        ArrayList<String> res = new ArrayList<String>();

        for (ActivityManager.RunningAppProcessInfo info : procList) {
            // Unlike getRunningServices, the cap is enforced here. A maxNum of 0 or less returns
            // an empty list.
            if (res.size() >= maxNum) {
                break;
            }
            res.add((info.processName.replace('\n', ' ')));
        }

        return res;
    }

    /**
     * The separator goes only between items, so ["a","b"] gives "a", SPR, "b". A one-item list
     * gives that item alone, and an empty list gives "".
     */
    protected String getStringOfList(List<String> list) {
        String res = "";

        for (int i = 0; i < list.size(); i++) {
            res += list.get(i);
            if (i < list.size() - 1) {
                res += SPR;
            }
        }

        return res;
    }

    /**
     * When getBilling is false, no provider is queried and an empty string is encoded. Otherwise
     * every provider is tried in list order. Each non-null last-known fix overwrites the previous
     * one, so the last provider with a fix wins.
     */
    public String getLocation(boolean getBilling) {
        String location = "";
        if (getBilling) {
            LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getAllProviders();
            for (String provider : providers) {
                try {
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }
                    location = "" + l.getLatitude() + SPR + l.getLongitude();
                } catch (SecurityException e) {
                    Logz.d(TAG, "LocError " + e);
                }
            }

            // The provider list is fetched a second time only to log the case where none exist.
            if (locationManager.getAllProviders().size() == 0) {
                Logz.d(TAG, "No loc provider found!");
            }
        }

        // The result is "latitude SPR longitude", encoded with the platform default charset and
        // Base64 without line breaks.
        return Base64.encodeToString(location.getBytes(), Base64.NO_WRAP);
    }

}
