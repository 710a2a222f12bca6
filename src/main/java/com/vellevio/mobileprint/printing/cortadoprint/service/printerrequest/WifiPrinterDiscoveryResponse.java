/*
 * Holds the list of Wi-Fi printers that a discovery produced, handed over once at construction and
 * returned unchanged by its getter.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.util.List;

public class WifiPrinterDiscoveryResponse {
    List<WifiPrinter> mWifiPrinterList;
    public WifiPrinterDiscoveryResponse(List<WifiPrinter> wifiPrinterList) {
        mWifiPrinterList = wifiPrinterList;
    }

    public List<WifiPrinter> getWifiPrinterList() {
        return mWifiPrinterList;
    }
}
