package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.util.Log;

import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps Printer Discovery for different Android/Java libraries.
 */
public class WifiPrinterDiscovery {
    private static final String TAG = "WifiPrinterDiscovery";

    /**
     * Milliseconds passed to Thread.sleep, so each discovery runs for about 2 seconds before it is
     * stopped.
     */
    private static final long DISCOVERY_TIMEOUT = 2000;
    private static final String SERVICE_TYPE = "_pdl-datastream._tcp.local.";

    private Context mContext;
    private WifiDiscoveryCallback mCallback;
    private NsdManager mNsdManager;
    private volatile WifiDiscoveryInterface mDiscovery;

    public WifiPrinterDiscovery(Context context) {
        mContext = context;
    }

    /**
     * Starts printer discovery and stops it after {@link #DISCOVERY_TIMEOUT}.
     */
    public void start() {
        Log.d(TAG, "start discovery");
        try {
            // Each start creates a new discovery object, so getPrinters only reports results from
            // the latest start; an earlier one still running is stopped.
            if (mDiscovery != null) {
                mDiscovery.stop();
            }
            mDiscovery = new JmDnsWifiPrinterDiscovery(mContext);
            mDiscovery.setServiceType(SERVICE_TYPE);
            mDiscovery.start();
            startTimer();
        } catch (IOException e) {
            // Errors reach the caller only if setCallback ran before start. Without a callback the
            // exception is dropped.
            if (mCallback != null) {
                mCallback.discoveryError(e);
            }
        }
    }

    /**
     * Stops printer discovery and notifies the callback.
     */
    public void stop() {
        Log.d(TAG, "stop discovery");
        // Called from the timer thread, so discoveryFinished runs on that thread, not the one that
        // called start.
        mDiscovery.stop();

        if (mCallback != null) {
            mCallback.discoveryFinished();
        }
    }

    /**
     * Sets the callback.
     *
     * @param callback handles discovery results and errors
     */
    public void setCallback(WifiDiscoveryCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns all found printers.
     *
     * @return the discovered printers
     */
    public List<WifiPrinter> getPrinters() {
        return mDiscovery.getDiscoveries();
    }

    /**
     * Stops discovery after {@link #DISCOVERY_TIMEOUT}.
     */
    private void startTimer() {
        // The background thread sleeps for the timeout, then stops discovery unless a later start
        // replaced it. If it is interrupted, stop and discoveryFinished are skipped.
        final WifiDiscoveryInterface discovery = mDiscovery;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(DISCOVERY_TIMEOUT);
                    if (discovery == mDiscovery) {
                        stop();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface WifiDiscoveryCallback {
        public void discoveryFinished();

        public void discoveryError(Throwable throwable);
    }

    public interface WifiDiscoveryInterface {
        void start();

        void stop();

        void setServiceType(String type);

        ArrayList<WifiPrinter> getDiscoveries();
    }
}
