package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vellevio.mobileprint.documents.Document;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.util.ArrayList;

/**
 * Manages the PrinterRequestService connection & methods
 * <ul class="no table of contents">
 *  <li>The initial binding happens asynchronously</li>
 *  <li>Any requests until successful binding will be added to a queue</li>
 *  <li>Once binding happens the provided requestQueue will be executed</li>
 *  <li>Subsequent calls will be directly executed</li>
 * </ul>
 */
public class PrinterRequestServiceManager implements ServiceConnection {

    /**
     * Is the service already bound to this serviceManager.
     */
    private boolean mIsConnected = false;
    /**
     * ServiceConnection to the PrinterRequestService.
     */
    private PrinterRequestService mPrinterRequestService;
    /**
     * Queue for requests issued before binding to the service is complete.
     */
    private ArrayList<PrinterRequestServiceRequest> mRequestQueue = new ArrayList<>();
    /**
     * Context used to bind the service.
     */
    private Context mContext;
    /**
     * Callback handed to the service to deliver results.
     */
    private PrinterRequestService.PrinterRequestServiceCallback mPrinterRequestServiceCallback;
    /**
     * Transmitted to the service to fetch individual results.
     */
    private int mRequestCode;

    /**
     * Creates the connection to the service.
     *
     * @param context Context whose ApplicationContext binds the service.
     * @param requestCode Transmitted to the service to fetch individual results.
     * @param internalPrinterRequestServiceCallback Callback handed to the service to deliver results.
     */
    public PrinterRequestServiceManager(Context context, int requestCode, PrinterRequestService.PrinterRequestServiceCallback internalPrinterRequestServiceCallback) {
        mContext = context;
        mRequestCode = requestCode;
        mPrinterRequestServiceCallback = internalPrinterRequestServiceCallback;

        // The service is bound through the application context, not the given context. The binding
        // call returns right away; onServiceConnected arrives later, and until then every request
        // is queued.
        Intent intent = new Intent(mContext.getApplicationContext(), PrinterRequestService.class);
        // in case of an successful connect the queue will be executed
        mContext.getApplicationContext().bindService(intent,
                this,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Marks the manager as connected and executes all queued requests.
     *
     * @param componentName ComponentName of the connected service
     * @param iBinder Binding of the connected service.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The flag is set before the queue is drained. From here on, each public request method
        // calls the service directly instead of adding to the queue.
        mIsConnected = true;
        // The cast only works when the binder comes from PrinterRequestService in the same
        // process. Any other binder throws ClassCastException.
        PrinterRequestService.PrinterDiscoveryServiceBinder binder = (PrinterRequestService.PrinterDiscoveryServiceBinder) iBinder;
        // get the PrinterRequestService instance from the binder
        mPrinterRequestService = binder.getService(mPrinterRequestServiceCallback, mRequestCode);
        // execute the queue if any entries are created consecutively
        if (mRequestQueue.size() > 0) {
            // Queued requests are replayed in the order they were issued, each with this manager's
            // request code. Duplicates are not merged: two queued getWifiPrinters calls give two
            // service calls.
            for (PrinterRequestServiceRequest request : mRequestQueue) {
                // Each request type has its own instanceof branch. A new request type needs a
                // branch here too, or it is dropped without a call when the queue is cleared.
                if (request instanceof GetNetworkPrintersRequest) {
                    mPrinterRequestService.getNetworkPrinters(mRequestCode);
                }
                if (request instanceof GetWifiPrintersRequest) {
                    mPrinterRequestService.getWifiPrinters(mRequestCode);
                }
                if (request instanceof GetPrinterDriversRequest) {
                    mPrinterRequestService.getPrinterDrivers(((GetPrinterDriversRequest) request).getMode(), mRequestCode);
                }
                if (request instanceof WifiPrintRequest) {
                    mPrinterRequestService.wifiPrint(((WifiPrintRequest) request).getWifiPrinter(),
                            ((WifiPrintRequest) request).getDocument(),
                            ((WifiPrintRequest) request).printerName,
                            ((WifiPrintRequest) request).getCopies(),
                            ((WifiPrintRequest) request).getColor(),
                            ((WifiPrintRequest) request).getOrientation(),
                            ((WifiPrintRequest) request).getDuplex(),
                            ((WifiPrintRequest) request).getPaperformat(),
                            ((WifiPrintRequest) request).getResolution(),
                            mRequestCode
                    );
                }
                if (request instanceof EvaluatePrinterRequest) {
                    mPrinterRequestService.evaluatePrinter(((EvaluatePrinterRequest) request).host, ((EvaluatePrinterRequest) request).port, mRequestCode);
                }
                if (request instanceof NetworkPrintRequest) {
                    mPrinterRequestService.networkPrint(
                            ((NetworkPrintRequest) request).document,
                            ((NetworkPrintRequest) request).printerId,
                            ((NetworkPrintRequest) request).printerName,
                            ((NetworkPrintRequest) request).copies,
                            ((NetworkPrintRequest) request).color,
                            ((NetworkPrintRequest) request).orientation,
                            ((NetworkPrintRequest) request).duplex,
                            ((NetworkPrintRequest) request).paperformat,
                            ((NetworkPrintRequest) request).resolution,
                            mRequestCode
                    );
                }
            }
            // The queue is cleared only after every entry has been sent, so a request is never
            // both replayed and kept.
            mRequestQueue.clear();
        }
    }

    /**
     * Nothing is done when the service disconnects.
     *
     * @param componentName ComponentName of the disconnected service
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Runs the get network printers request on the {@link #mPrinterRequestService}.
     */
    public void getNetworkPrinters() {
        // The same pattern is used by every request method: call the service once bound, otherwise
        // store the arguments until onServiceConnected replays them.
        if (mIsConnected) {
            mPrinterRequestService.getNetworkPrinters(mRequestCode);
        } else {
            mRequestQueue.add(new GetNetworkPrintersRequest());
        }
    }

    /**
     * Runs the get wifi printers request on the {@link #mPrinterRequestService}.
     */
    public void getWifiPrinters() {
        if (mIsConnected) {
            mPrinterRequestService.getWifiPrinters(mRequestCode);
        } else {
            mRequestQueue.add(new GetWifiPrintersRequest());
        }
    }

    /**
     * Runs the get printer drivers request on the {@link #mPrinterRequestService}.
     */
    public void getPrinterDrivers(String mode) {
        if (mIsConnected) {
            mPrinterRequestService.getPrinterDrivers(mode, mRequestCode);
        } else {
            mRequestQueue.add(new GetPrinterDriversRequest(mode));
        }
    }

    /**
     * Runs the wifi print request on the {@link #mPrinterRequestService}.
     *
     * @param wifiPrinter WifiPrinter to print to
     * @param document Document on which the operation should be performed
     * @param printerName name of the printer to print on
     * @param copies number of document copies
     * @param color color setting
     * @param orientation orientation setting
     * @param duplex duplex setting
     * @param paperformat paper format setting
     * @param resolution resolution of the printer
     */
    public void wifiPrint(WifiPrinter wifiPrinter, Document document, String printerName, int copies, int color, int orientation, int duplex, int paperformat, int resolution) {
        if (mIsConnected) {
            mPrinterRequestService.wifiPrint(wifiPrinter, document, printerName, copies, color, orientation, duplex, paperformat, resolution, mRequestCode);
        } else {
            // All arguments are kept as given. The request code is not stored; it is added from
            // mRequestCode at replay.
            mRequestQueue.add(new WifiPrintRequest(wifiPrinter, document, printerName, copies, color, orientation, duplex, paperformat, resolution));
        }
    }

    /**
     * Runs the network print request on the {@link #mPrinterRequestService}.
     *
     * @param document Document on which the operation should be performed
     * @param printerId id of the printer
     * @param printerName name of the printer to print on
     * @param copies number of document copies
     * @param color color setting
     * @param orientation orientation setting
     * @param duplex duplex setting
     * @param paperformat paper format setting
     * @param resolution resolution of the printer
     */
    public void networkPrint(Document document, String printerId, String printerName, int copies, int color, int orientation, int duplex, int paperformat, int resolution) {
        if (mIsConnected) {
            mPrinterRequestService.networkPrint(document, printerId, printerName, copies, color, orientation, duplex, paperformat, resolution, mRequestCode);
        } else {
            mRequestQueue.add(new NetworkPrintRequest(document, printerId, printerName, copies, color, orientation, duplex, paperformat, resolution));
        }
    }

    /**
     * Runs the evaluate printer request on the {@link #mPrinterRequestService}.
     *
     * @param host IP or hostname for the printer
     * @param port port of the printer service
     */
    public void evaluatePrinter(String host, int port) {
        if (mIsConnected) {
            mPrinterRequestService.evaluatePrinter(host, port, mRequestCode);
        } else {
            mRequestQueue.add(new EvaluatePrinterRequest(host, port));
        }
    }

    /**
     * Marker type for queue entries. It has no methods; onServiceConnected tells the entries apart
     * by their class.
     */
    private interface PrinterRequestServiceRequest {
    }

    private class GetNetworkPrintersRequest implements PrinterRequestServiceRequest {
    }

    private class GetWifiPrintersRequest implements PrinterRequestServiceRequest {
    }

    /**
     * Holds the mode for a queued getPrinterDrivers call. The value is passed to the service
     * unchanged, null included.
     */
    private class GetPrinterDriversRequest implements PrinterRequestServiceRequest {
        String mode;

        public GetPrinterDriversRequest(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }
    }

    /**
     * Holds the arguments of a queued wifiPrint call. printerName has no getter and is read as a
     * field during replay.
     */
    private class WifiPrintRequest implements PrinterRequestServiceRequest {
        WifiPrinter wifiPrinter;
        Document document;
        String printerName;
        int copies;
        int color;
        int orientation;
        int duplex;
        int paperformat;
        int resolution;

        public WifiPrintRequest(WifiPrinter wifiPrinter, Document document, String printerName, int copies, int color, int orientation, int duplex, int paperformat, int resolution) {
            this.wifiPrinter = wifiPrinter;
            this.document = document;
            this.printerName = printerName;
            this.copies = copies;
            this.color = color;
            this.orientation = orientation;
            this.duplex = duplex;
            this.paperformat = paperformat;
            this.resolution = resolution;
        }

        public WifiPrinter getWifiPrinter() {
            return wifiPrinter;
        }

        public Document getDocument() {
            return document;
        }

        public int getCopies() {
            return copies;
        }

        public int getColor() {
            return color;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getDuplex() {
            return duplex;
        }

        public int getPaperformat() {
            return paperformat;
        }

        public int getResolution() {
            return resolution;
        }
    }

    /**
     * Holds the arguments of a queued networkPrint call. All fields are read directly during
     * replay, since there are no getters.
     */
    private class NetworkPrintRequest implements PrinterRequestServiceRequest {
        Document document;
        String printerId;
        String printerName;
        int copies;
        int color;
        int orientation;
        int duplex;
        int paperformat;
        int resolution;

        public NetworkPrintRequest(Document document, String printerId, String printerName, int copies, int color, int orientation, int duplex, int paperformat, int resolution) {
            this.document = document;
            this.printerId = printerId;
            this.printerName = printerName;
            this.copies = copies;
            this.color = color;
            this.orientation = orientation;
            this.duplex = duplex;
            this.paperformat = paperformat;
            this.resolution = resolution;
        }
    }

    /**
     * Holds host and port of a queued evaluatePrinter call.
     */
    private class EvaluatePrinterRequest implements PrinterRequestServiceRequest {
        String host;
        int port;

        public EvaluatePrinterRequest(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
