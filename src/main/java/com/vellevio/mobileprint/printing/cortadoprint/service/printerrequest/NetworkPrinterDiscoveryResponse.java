/*
 * Wraps the network printer list passed to the constructor and returns that same list reference
 * from its getter.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;

import java.util.List;

public class NetworkPrinterDiscoveryResponse {
    /**
     * Package-private, so classes in this package can read or replace it directly.
     */
    List<NetworkPrinter> mNetworkPrinterList;

    public NetworkPrinterDiscoveryResponse(List<NetworkPrinter> networkPrinterList) {
        mNetworkPrinterList = networkPrinterList;
    }

    public List<NetworkPrinter> getNetworkPrinterList() {
        return mNetworkPrinterList;
    }
}
