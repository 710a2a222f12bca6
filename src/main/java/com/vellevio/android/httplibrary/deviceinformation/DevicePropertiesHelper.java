/*
 * Collects device properties through inherited getters and returns them as Base64 strings without
 * line wrapping. The constructor clears and refills a static list with fixed properties, so each
 * new instance replaces what getStaticInfos returns for every instance, while getDynamicInfos
 * reads its values afresh on each call. Both joins use the inherited SPR separator and append
 * extra fields when EnvironmentInfo reports server version 8.3 or higher. The literal text "null"
 * is stripped before encoding. App and service lists are capped at fifty entries.
 */
package com.vellevio.android.httplibrary.deviceinformation;

import android.content.Context;
import android.util.Base64;

import com.vellevio.android.utilslibrary.generic.EnvironmentInfo;

import java.util.ArrayList;

public class DevicePropertiesHelper extends AbstractDevicePropertiesHelper {

    private static final int MAX_APPS = 50;
    private static final int MAX_SERVICES = 50;

    /**
     * Static, so it is shared by all instances and rewritten by each constructor.
     */
    private static ArrayList<String> _staticInfos = new ArrayList<String>();

    public DevicePropertiesHelper(Context context) {
        super(context);
        _staticInfos.clear();
        _staticInfos.add(getManufacturer());
        _staticInfos.add(getDevice());
        _staticInfos.add(getBranding());
        _staticInfos.add(getImei());
        _staticInfos.add(getOsVersion());
        _staticInfos.add(getCpu());
        _staticInfos.add(getRam());
        _staticInfos.add(getTotalInternalMemory());
        _staticInfos.add(hasWifi());
        _staticInfos.add(hasBt());
        _staticInfos.add(getCamera());
        _staticInfos.add(hasNfc());
        // Older server versions get twelve entries and newer ones fifteen; the receiver has to
        // expect the matching count.
        if (EnvironmentInfo.getServerVersion(_context) >= 8.3) {
            _staticInfos.add(getWifiMacAddress());
            _staticInfos.add(getDeviceSerialNr());
            _staticInfos.add(getTelephoneNr());
        }
    }

    public String getStaticInfos() {
        String infos = "";
        // SPR goes only between entries, so entries a, b and c join as a, SPR, b, SPR, c, with no
        // trailing separator.
        for (int i = 0; i < _staticInfos.size(); i++) {
            infos += _staticInfos.get(i);
            if (i < _staticInfos.size() - 1) {
                infos += SPR;
            }

        }
        // This removes every "null" substring, turning null values into empty fields but also
        // cutting it out of any value that contains it.
        infos = infos.replace("null","");
        return Base64.encodeToString(infos.getBytes(), Base64.NO_WRAP);
    }

    public String getDynamicInfos() {
        String infos = "";
        infos += getImsi() + SPR;
        infos += getSimSerial() + SPR;
        infos += getNetworkType() + SPR;
        infos += getLocale() + SPR;
        infos += isRooted() + SPR;
        infos += getDataProtection() + SPR;
        infos += getBtStatus() + SPR;
        infos += getCurSSID() + SPR;
        infos += getWifiSecurity() + SPR;
        infos += isRoaming() + SPR;
        infos += getProvider() + SPR;
        infos += getFreeRam() + SPR;
        infos += getFreeInternalMemory() + SPR;
        infos += getTotalSdMemory() + SPR;
        // Older servers get free SD memory as the last field with no trailing separator; newer
        // ones get the battery state and telephone number after it.
        if (EnvironmentInfo.getServerVersion(_context) >= 8.3) {
            infos += getFreeSdMemory() + SPR;
            infos += getBatteryState() + SPR;
            infos += getTelephoneNr();
        } else {
            infos += getFreeSdMemory();
        }
        infos = infos.replace("null","");
        return Base64.encodeToString(infos.getBytes(), Base64.NO_WRAP);
    }


    public String getRunningApps() {
        ArrayList<String> apps = getRunningApps(MAX_APPS);
        return Base64.encodeToString(getStringOfList(apps).getBytes(), Base64.NO_WRAP);
    }

    public String getInstalledApps() {
        // The joined list of installed apps, fetched with the false argument, is encoded in one
        // piece and returned whole.
        String apps = Base64.encodeToString(getStringOfList(getInstalledApps(false)).getBytes(), Base64.NO_WRAP);
        int chunkSize = 200;
        for (int start = 0; start < apps.length(); start += chunkSize) {
            int remaining = apps.length() - start;
            if (remaining < 200) {
                chunkSize = remaining;
            }
        }
        return apps;
    }

    public String getRunningServices() {
        ArrayList<String> services = getRunningServices(MAX_SERVICES);
        return Base64.encodeToString(getStringOfList(services).getBytes(), Base64.NO_WRAP);
    }

}
