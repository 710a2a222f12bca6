/*
 * Finds printers on the connected Wi-Fi network through multicast DNS with JmDNS. The constructor
 * reads the SSID, BSSID and IPv4 address from WifiManager and creates a JmDNS instance bound to
 * that address. setServiceType must be called before start, because start and stop pass
 * mServiceType to JmDNS. After start, each added service triggers a resolve request, and each
 * resolved service becomes a WifiPrinter appended to the list that getDiscoveries returns. stop
 * releases the multicast lock and closes JmDNS.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.mobileprint.printing.cortadoprint.data.TxtRecordPrinterDescription;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class JmDnsWifiPrinterDiscovery implements WifiPrinterDiscovery.WifiDiscoveryInterface, ServiceListener {

    public static final String TAG = GenericUtils.tag(JmDnsWifiPrinterDiscovery.class);
    /**
     * The list only grows: removals are not applied and a service resolved twice is added twice.
     */
    private ArrayList<WifiPrinter> mWifiPrinterArrayList = new ArrayList<WifiPrinter>();
    private Context mContext;
    private JmDNS mJmDNS;
    private String mServiceType;
    private String mSsid;
    private String mBssid;
    private WifiManager.MulticastLock mMulticastLock;

    public JmDnsWifiPrinterDiscovery(Context context) throws IOException {
        mContext = context;
        initialize();

    }

    private void initialize() throws IOException {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Android drops incoming multicast packets unless such a lock is held, so mDNS replies
        // depend on it.
        mMulticastLock = wifiManager.createMulticastLock(TAG);
        mSsid = wifiManager.getConnectionInfo().getSSID();
        mBssid = wifiManager.getConnectionInfo().getBSSID();
        // The IPv4 address comes as an int with the first octet in the lowest byte; it is
        // converted below.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        InetAddress inetAddress = intToInetAddress(ipAddress);
        mJmDNS = JmDNS.create(inetAddress);


    }

    // Converts the little-endian int address reported by WifiManager into an InetAddress
    private InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private void lockMulticast() {
        // With reference counting, each acquire needs its own release, so calls to start and stop
        // must be paired.
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
    }

    private void unlockMulticast() {
        mMulticastLock.release();
    }



    @Override
    public void start() {
        lockMulticast();
        mJmDNS.addServiceListener(mServiceType, this);
    }

    @Override
    public void stop() {
        unlockMulticast();
        try {
            mJmDNS.removeServiceListener(mServiceType, this);
            // JmDNS is created only in the constructor, so after close a new discovery object is
            // needed rather than another start.
            mJmDNS.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<WifiPrinter> getDiscoveries() {
        // Returns the live list, not a copy, and it keeps changing while discovery runs.
        return mWifiPrinterArrayList;
    }

    @Override
    public void setServiceType(String serviceType) {
        mServiceType = serviceType;

    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        // Asks JmDNS to resolve the service with a 1 ms timeout; the details arrive later through
        // serviceResolved.
        mJmDNS.requestServiceInfo(mServiceType, event.getName(), 1);
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        // Removal is only logged; the printer stays in the discovery list.
        Log.d(TAG,"serviceRemoved");

    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        Log.d(TAG, "serviceResolved");
        // Copies selected TXT record keys; a key the printer does not publish leaves its field
        // null.
        TxtRecordPrinterDescription txtRecordPrinterDescription = new TxtRecordPrinterDescription();
        txtRecordPrinterDescription.setTxtVers(event.getInfo().getPropertyString("txtvers"));
        txtRecordPrinterDescription.setAdminUrl(event.getInfo().getPropertyString("adminurl"));
        txtRecordPrinterDescription.setTy(event.getInfo().getPropertyString("ty"));
        txtRecordPrinterDescription.setUsbCmd(event.getInfo().getPropertyString("usb_CMD"));
        txtRecordPrinterDescription.setUsbMdl(event.getInfo().getPropertyString("usb_MDL"));
        txtRecordPrinterDescription.setUsbMfg(event.getInfo().getPropertyString("usb_MFG"));
        txtRecordPrinterDescription.setPdl(event.getInfo().getPropertyString("pdl"));
        txtRecordPrinterDescription.setUuid(event.getInfo().getPropertyString("UUID"));
        txtRecordPrinterDescription.setNote(event.getInfo().getPropertyString("note"));
        txtRecordPrinterDescription.setColor(event.getInfo().getPropertyString("Color"));
        txtRecordPrinterDescription.setDuplex(event.getInfo().getPropertyString("Duplex"));
        txtRecordPrinterDescription.setPaperCustom(event.getInfo().getPropertyString("PaperCustom"));

        WifiPrinter wifiPrinter = new WifiPrinter();
        wifiPrinter.setName(event.getInfo().getName());
        wifiPrinter.setLocation(txtRecordPrinterDescription.getNote());
        wifiPrinter.setType(2);
        // The IP address, host name and host all come from the first resolved address.
        wifiPrinter.setIpAddress(event.getInfo().getInetAddresses()[0].getHostAddress());
        wifiPrinter.setHostName(event.getInfo().getInetAddresses()[0].getHostName());
        wifiPrinter.setPort(event.getInfo().getPort());
        wifiPrinter.setServiceType(mServiceType);
        wifiPrinter.setManufacturer(txtRecordPrinterDescription.getUsbMfg());
        wifiPrinter.setModel(txtRecordPrinterDescription.getUsbMdl());
        wifiPrinter.setHost(event.getInfo().getInetAddresses()[0]);
        // The SSID and BSSID were read at construction, so each printer is tagged with the network
        // joined when this object was created.
        wifiPrinter.setSsid(mSsid);
        wifiPrinter.setBssid(mBssid);
        wifiPrinter.setTxtRecord(txtRecordPrinterDescription);
        mWifiPrinterArrayList.add(wifiPrinter);
    }

}
