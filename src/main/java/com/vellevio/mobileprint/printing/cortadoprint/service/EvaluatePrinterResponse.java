/*
 * Carries the result of a successful printer check: the resolved InetAddress with its host name
 * and IP address string. The values are set once in the constructor and are only read after that.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service;

import java.net.InetAddress;

public class EvaluatePrinterResponse {

    private InetAddress mInetAddress;
    private String mHostName;
    private String mIpAddress;

    public EvaluatePrinterResponse(InetAddress inetAddress, String hostName, String ipAddress) {
        this.mInetAddress = inetAddress;
        this.mHostName = hostName;
        this.mIpAddress = ipAddress;
    }

    public InetAddress getInetAddress() {
        return mInetAddress;
    }

    public String getHostName() {
        return mHostName;
    }

    public String getIpAddress() {
        return mIpAddress;
    }
}
