/*
 * Runs printer requests for bound clients on background threads and hands each result back on the
 * main thread to the callback registered under the request's code. A client binds, calls
 * getService with a callback and a request code, then calls a request method. That method starts a
 * thread, and the thread posts a Message whose what is success or error, whose arg1 is the request
 * code and whose obj is the payload; CustomHandler routes it to the matching callback. Print jobs
 * go through a FIFO queue and run one at a time: executePrintServiceJob starts a job, the
 * foreground notification is shown, the worker uploads the file and sends the print request, and
 * disableForegroundService clears the job and starts the next one. A network print can go on to
 * poll its job status every second through handler messages.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.StatusRequestException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.file.FileStatusRequester;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.upload.FaultTolerantUploadManager;
import com.vellevio.android.httplibrary.request.printing.GetDriversResponse;
import com.vellevio.android.httplibrary.request.printing.PrintRequester;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.documents.Document;
import com.vellevio.mobileprint.errorhandling.ExceptionManager;
import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.service.EvaluatePrinterCallable;
import com.vellevio.mobileprint.printing.cortadoprint.service.EvaluatePrinterResponse;
import com.vellevio.mobileprint.printing.cortadoprint.service.NetworkPrintResponse;
import com.vellevio.mobileprint.printing.cortadoprint.service.PrintingNotification;
import com.vellevio.mobileprint.printing.cortadoprint.service.WifiPrintResponse;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Android Service reached only through binding; onCreate sets up the main-thread handler, the job
 * queue and the notification helper that every other method relies on.
 */
public class PrinterRequestService extends Service {

    public static final String TAG = GenericUtils.tag(PrinterRequestService.class);
    public static final String ACTION_UPDATE_CONFIGURATION = TAG + ".getNetworkPrinters";

    /**
     * Status codes compared with XCBStatusException.getStatusCode() in onPrintingError to choose a
     * specific failure message instead of the generic one.
     */
    private final long XCB_STATUS_DRIVER_INSTALLATION_FAILED = 804;
    private final long XCB_STATUS_PRINTER_NOT_FOUND = 810;

    /**
     * Both methods are called on the main thread, because every result passes through
     * CustomHandler first. The success object depends on the request: a
     * NetworkPrinterDiscoveryResponse, WifiPrinterDiscoveryResponse, GetDriversResponse,
     * WifiPrintResponse, NetworkPrintResponse or EvaluatePrinterResponse.
     */
    public interface PrinterRequestServiceCallback {

        void onPrinterRequestServiceSuccess(Object responseObject);

        void onPrinterRequestServiceError(Exception e);
    }

    /**
     * Delay in milliseconds before the next status poll is handled, passed to sendMessageDelayed.
     */
    private static final long GET_STATE_REQUEST_INTERVAL = 1000;

    private IBinder mBinder = new PrinterDiscoveryServiceBinder();

    private Handler mHandler;

    /**
     * Callbacks keyed by request code. Entries are only added or replaced in getService, and
     * nothing in this class removes them, so a result for a code is delivered to whichever
     * callback last registered that code.
     */
    private Map<Integer, PrinterRequestServiceCallback> mCallbackList = new HashMap<>();

    /**
     * Concurrent queue, because jobs are added on the caller's thread while worker threads poll it
     * through disableForegroundService and executePrintServiceJob.
     */
    private ConcurrentLinkedQueue<PrintServiceJob> printServiceJobQueue;
    /**
     * Job that is running right now, or null when none is. Its getters are read by the worker
     * thread, by the notification helpers and by the status poll until disableForegroundService
     * clears it.
     */
    private PrintServiceJob currentPrintServiceJob;

    private PrintingNotification printingNotification;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Bound to the main looper, so callbacks, and the scheduling of status polls, run on the
        // main thread no matter which worker posted the message.
        mHandler = new CustomHandler(getMainLooper());

        printServiceJobQueue = new ConcurrentLinkedQueue<>();

        printingNotification = new PrintingNotification(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Returns a binder and add a discovery callback to it.
     */
    public class PrinterDiscoveryServiceBinder extends Binder {

        /**
         * Returns printing service and adds callback to callback list.
         *
         * @param discoveryCallback Callback which listens to discovery results.
         *
         * @return PrinterRequestService
         */
        public PrinterRequestService getService(PrinterRequestServiceCallback discoveryCallback
                , int requestCode) {
            // Registering a second callback under the same request code replaces the first one.
            mCallbackList.put(requestCode, discoveryCallback);
            return PrinterRequestService.this;
        }
    }

    /**
     * Get network printers.
     */
    public void getNetworkPrinters(final int requestCode) {
        // Reloads the account configuration on a worker thread and turns its printer map into a
        // list of NetworkPrinter objects. The list is delivered as a
        // NetworkPrinterDiscoveryResponse.
        Log.d(TAG, "getNetworkPrinters");

        Thread getNetworkPrintersThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Forces a fresh configuration before reading it, so the list reflects the
                    // server's current printers and not a cached copy.
                    CCSAccountManager.getInstance().forceUpdateConfiguration(getApplicationContext());
                    List<NetworkPrinter> listNetworkPrinters = new ArrayList<NetworkPrinter>();

                    // A missing printer map is not an error. The client receives a success
                    // carrying an empty list.
                    if (CCSAccountManager.getInstance().getCCSAccount(getApplicationContext()).getConfiguration().getPrinters().getPrinter() == null) {
                        NetworkPrinterDiscoveryResponse discoveryResponse = new NetworkPrinterDiscoveryResponse(listNetworkPrinters);
                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, discoveryResponse);
                        mHandler.sendMessage(message);
                    } else {
                        // Each map entry becomes one NetworkPrinter, with the key and value passed
                        // as its first two constructor arguments and null as the third. A map with
                        // three entries yields three printers.
                        for (Map.Entry<String, String> printerEntry : CCSAccountManager.getInstance().getCCSAccount(getApplicationContext()).getConfiguration().getPrinters().getPrinter().entrySet()) {
                            NetworkPrinter networkPrinter = new NetworkPrinter(printerEntry.getKey(), printerEntry.getValue(), null);
                            listNetworkPrinters.add(networkPrinter);
                        }

                        NetworkPrinterDiscoveryResponse discoveryResponse = new NetworkPrinterDiscoveryResponse(listNetworkPrinters);
                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, discoveryResponse);
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any failure in the configuration update or the reading, such as a missing
                    // account, reaches the client as an error under the same request code.
                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, e);
                    mHandler.sendMessage(message);
                }
            }
        });
        getNetworkPrintersThread.start();
    }

    /**
     * Get wifi printers.
     */
    public void getWifiPrinters(final int requestCode) {
        Log.d(TAG, "getWifiPrinters");

        Thread getWifiPrintersThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The thread only creates and starts the discovery. Results arrive later through
                // the callback, which posts either the discovered printers or the error to the
                // handler.
                final WifiPrinterDiscovery discovery = new WifiPrinterDiscovery(getApplicationContext());
                discovery.setCallback(new WifiPrinterDiscovery.WifiDiscoveryCallback() {

                    @Override
                    public void discoveryFinished() {
                        WifiPrinterDiscoveryResponse discoveryResponse = new WifiPrinterDiscoveryResponse(
                                discovery.getPrinters());
                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, discoveryResponse);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void discoveryError(Throwable error) {
                        // The Throwable is posted as the message object, and PRINTER_REQUEST_ERROR
                        // handling casts that object to Exception.
                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, error);
                        mHandler.sendMessage(message);
                    }
                });
                discovery.start();
            }
        });
        getWifiPrintersThread.start();
    }

    /**
     * Get printer drivers.
     */
    public void getPrinterDrivers(final String filter, final int requestCode) {
        Log.d(TAG, "getPrinterDrivers");

        Thread getPrinterDriversThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Queries the server for drivers matching filter and posts the GetDriversResponse
                // as it is, or posts the exception as an error.
                PrintRequester printRequester = new PrintRequester(getApplicationContext(), CCSAccountManager.getInstance());

                try {
                    GetDriversResponse driversResponse = printRequester.getDrivers(filter);
                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, driversResponse);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, e);
                    mHandler.sendMessage(message);
                }
            }
        });
        getPrinterDriversThread.start();
    }

    /**
     * Wifi print.
     */
    public void wifiPrint(WifiPrinter wifiPrinter, Document document, String printerName, int copies, int color,
                          int orientation, int duplex, int paperFormat, int resolution, int requestCode) {
        // Queues the job with all its settings, then tries to start it. If another job is running,
        // this one waits in the queue until that job ends.
        PrintServiceJob printServiceJob = new PrintServiceJob(requestCode, document, PrintServiceJob.PrinterType.WIFI);
        printServiceJob.setWifiPrinter(wifiPrinter);
        printServiceJob.setPrinterName(printerName);
        printServiceJob.setCopies(copies);
        printServiceJob.setColor(color);
        printServiceJob.setOrientation(orientation);
        printServiceJob.setDuplex(duplex);
        printServiceJob.setPaperFormat(paperFormat);
        printServiceJob.setResolution(resolution);

        printServiceJobQueue.add(printServiceJob);

        executePrintServiceJob();
    }

    /**
     * Wifi print process.
     */
    private void wifiPrint() {
        // These three values are captured before the thread starts. The remaining settings are
        // read from currentPrintServiceJob inside the thread, which stays the same job until
        // disableForegroundService clears it.
        final Document document = currentPrintServiceJob.getDocument();
        final WifiPrinter wifiPrinter = currentPrintServiceJob.getWifiPrinter();
        final int requestCode = currentPrintServiceJob.getRequestCode();

        Log.d(TAG, "print host: " + wifiPrinter.getIpAddress() + " port: " + wifiPrinter.getPort());

        // Goes to the foreground on the calling thread before the worker starts, with a
        // notification naming the document and the printer.
        enableForegroundService();

        Thread printThread = new Thread(new Runnable() {

            @Override
            public void run() {
                PrintRequester printRequester = new PrintRequester(getApplicationContext(), CCSAccountManager.getInstance());

                try {
                    // Waits one second before the first network step of the job.
                    Thread.sleep(1000);

                    // evaluate
                    new EvaluatePrinterCallable(wifiPrinter.getIpAddress(), wifiPrinter.getPort()).call();

                    // upload
                    String documentLocalPath = document.getDocumentPath();
                    String documentName = document.getDocumentName();
                    // Every document is uploaded into the ".print" remote folder. The replaceAll
                    // turns each '/' into a single backslash for the print request, so "a/b"
                    // becomes "a\b", while ".print" itself has no slash and is passed unchanged.
                    String documentRemotePath = ".print";
                    // Blocks this worker thread until the upload finishes and rethrows the
                    // upload's failure, so printing never starts after a failed upload.
                    uploadFile(documentLocalPath, documentName, documentRemotePath);

                    // wifi print
                    printRequester.wifiPrint(wifiPrinter.getIpAddress(), wifiPrinter.getPort(), documentRemotePath.replaceAll("/", "\\\\"), document.getDocumentName(),
											wifiPrinter.getDriver(), wifiPrinter.getModel(), currentPrintServiceJob.getCopies(), currentPrintServiceJob.getColor(),
											currentPrintServiceJob.getOrientation(), currentPrintServiceJob.getDuplex(), currentPrintServiceJob.getPaperFormat(), currentPrintServiceJob.getResolution(), ServerParams.PROP_PRINT_DELETE_FILE_AFTER_PRINTING);

                    // show success notification
                    onPrintingSuccess();

                    // disable foreground
                    disableForegroundService();

                    // Sent after disableForegroundService, so the next queued job may already be
                    // starting when the client hears of this success.
                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, new WifiPrintResponse());
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Notification and logon failures go to ExceptionManager instead. In that case
                    // no error message reaches the client callback, and no failure notification is
                    // shown, but the job still ends and the queue moves on.
                    if (e instanceof NotificationException || e instanceof LogonFailedException) {
                        ExceptionManager.getInstance().handleException(PrinterRequestService.this, e);

                        // disable foreground
                        disableForegroundService();
                    } else {
                        // show error notification
                        onPrintingError(e);

                        // disable foreground
                        disableForegroundService();

                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, e);
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        printThread.start();
    }

    /**
     * Network print.
     */
    public void networkPrint(Document document, String printerId, String printerName, int copies, int color,
                             int orientation, int duplex, int paperFormat, int resolution, int requestCode) {
        // Same queueing as the Wi-Fi variant, but the job carries a server-side printer id instead
        // of a WifiPrinter.
        PrintServiceJob printServiceJob = new PrintServiceJob(requestCode, document, PrintServiceJob.PrinterType.NETWORK);
        printServiceJob.setPrinterId(printerId);
        printServiceJob.setPrinterName(printerName);
        printServiceJob.setCopies(copies);
        printServiceJob.setColor(color);
        printServiceJob.setOrientation(orientation);
        printServiceJob.setDuplex(duplex);
        printServiceJob.setPaperFormat(paperFormat);
        printServiceJob.setResolution(resolution);

        printServiceJobQueue.add(printServiceJob);
        Logz.e(TAG, "Add '" + document.getDocumentName() + "' on printer '" + printerName + "' to printing queue.");

        executePrintServiceJob();
    }

    /**
     * Network print process.
     */
    private void networkPrint() {
        final Document document = currentPrintServiceJob.getDocument();
        final int requestCode = currentPrintServiceJob.getRequestCode();

        Logz.e(TAG, "Start printing '" + document.getDocumentName() + "' on printer '" + currentPrintServiceJob.getPrinterName() + ".");

        enableForegroundService();

        // Same upload-then-print sequence as wifiPrint, without the printer evaluation step. It
        // also has one extra outcome: a status exception hands the job over to status polling.
        Thread printThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);

                    // upload
                    String documentLocalPath = document.getDocumentPath();
                    String documentName = document.getDocumentName();
                    String documentRemotePath = ".print";
                    uploadFile(documentLocalPath, documentName, documentRemotePath);

                    // print
                    PrintRequester printRequester = new PrintRequester(getApplicationContext(), CCSAccountManager.getInstance());
                    // Sends the print request for the uploaded file to the printer with the stored
                    // id, using the job's copy, color, orientation, duplex, paper format and
                    // resolution settings.
                    printRequester.print(documentRemotePath.replaceAll("/", "\\\\"), documentName, currentPrintServiceJob.getPrinterId(), currentPrintServiceJob.getCopies(),
                            currentPrintServiceJob.getColor(), currentPrintServiceJob.getOrientation(), currentPrintServiceJob.getDuplex(), currentPrintServiceJob.getPaperFormat(),
                            currentPrintServiceJob.getResolution(), ServerParams.PROP_PRINT_DELETE_FILE_AFTER_PRINTING);

                    // show success notification
                    onPrintingSuccess();

                    // disable foreground
                    disableForegroundService();

                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, new NetworkPrintResponse());
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();

                    // The job id carried by the exception is handed to the handler, which starts
                    // getNetworkPrintStatusInterval. The foreground notification and
                    // currentPrintServiceJob are deliberately left in place, so the queue stays
                    // blocked until polling reaches a final status.
                    if (e instanceof StatusRequestException) {
                        StatusRequestException statusRequestException = (StatusRequestException) e;
                        Message message = mHandler.obtainMessage(CustomHandler.NETWORK_PRINT_STATUS_REQUEST, requestCode, 0, statusRequestException.getJobId());
                        mHandler.sendMessage(message);
                    } else {
                        if (e instanceof NotificationException || e instanceof LogonFailedException) {
                            ExceptionManager.getInstance().handleException(PrinterRequestService.this, e);

                            // disable foreground
                            disableForegroundService();
                        } else {
                            // show error notification
                            onPrintingError(e);

                            // disable foreground
                            disableForegroundService();

                            Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, e);
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        });
        printThread.start();
    }

    /**
     * Synchronized so that two callers, such as a new enqueue on one thread and a finishing job on
     * another, cannot both see null and start two jobs. It is called after every enqueue and after
     * every job ends, so jobs run strictly one after another in FIFO order. For example, two quick
     * networkPrint calls start the first at once and the second only once the first reaches
     * disableForegroundService.
     */
    private synchronized void executePrintServiceJob() {
        if (currentPrintServiceJob == null) {
            currentPrintServiceJob = printServiceJobQueue.poll();

            if (currentPrintServiceJob != null) {
                if (currentPrintServiceJob.getPrinterType() == PrintServiceJob.PrinterType.NETWORK) {
                    networkPrint();
                } else {
                    wifiPrint();
                }
            }
        }
    }

    /**
     * Reads currentPrintServiceJob, so it must be called while a job is set. The same notification
     * id is used for every job, so a new job's foreground notification takes the place of the
     * previous one.
     */
    private void enableForegroundService() {
        startForeground(441812, printingNotification.buildShowPrintingNotification(currentPrintServiceJob.getDocument().getDocumentName(),
                currentPrintServiceJob.getPrinterName()));
    }

    /**
     * Clears the job and immediately starts the next queued one. Anything that still needs the
     * finished job, such as onPrintingSuccess or onPrintingError, must run before this call;
     * otherwise it would read null or the next job's data.
     */
    private void disableForegroundService() {
        stopForeground(true);
        currentPrintServiceJob = null;
        executePrintServiceJob();
    }

    /**
     * Shows the success notification for the current job. It depends on currentPrintServiceJob
     * still being set.
     */
    private void onPrintingSuccess() {
        printingNotification.showSuccessPrintingNotification(currentPrintServiceJob.getDocument().getDocumentName(),
                currentPrintServiceJob.getPrinterName());
    }

    /**
     * An XCBStatusException with a known code shows a specific message and passes null as the
     * printer name. For example, status XCB_STATUS_PRINTER_NOT_FOUND shows
     * prt_error_printer_not_found. Any other code, and any other exception, shows the generic
     * failure with the printer name.
     */
    private void onPrintingError(Exception e) {
        if (e != null && e instanceof XCBStatusException) {
            long statusCode = ((XCBStatusException) e).getStatusCode();
            if (statusCode == XCB_STATUS_DRIVER_INSTALLATION_FAILED) {
                printingNotification.showFailurePrintingNotification(currentPrintServiceJob.getDocument().getDocumentName(), null,
                        getString(R.string.prt_error_driver_installation_failed));
            } else if (statusCode == XCB_STATUS_PRINTER_NOT_FOUND) {
                printingNotification.showFailurePrintingNotification(currentPrintServiceJob.getDocument().getDocumentName(), null,
                        getString(R.string.prt_error_printer_not_found));
            } else {
                printingNotification.showFailurePrintingNotification(currentPrintServiceJob.getDocument().getDocumentName(),
                        currentPrintServiceJob.getPrinterName());
            }
        } else {
            printingNotification.showFailurePrintingNotification(currentPrintServiceJob.getDocument().getDocumentName(),
                    currentPrintServiceJob.getPrinterName());
        }
    }

    /**
     * Repeat get print status every second while the job is pending.
     */
    private void getNetworkPrintStatusInterval(final String jobId, final int requestCode) {
        // Each call makes a single status request on a new thread. Repetition comes from
        // re-posting NETWORK_PRINT_STATUS_REQUEST, so the handler calls this method again until a
        // final status ends the job.
        Thread getNetworkPrinterUpdateThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    int status = new FileStatusRequester(getApplicationContext(), CCSAccountManager.getInstance()).getStatus(jobId, "print");
                    // pending
                    if (status == 129) {
                        // Status 129 schedules the same message after GET_STATE_REQUEST_INTERVAL.
                        // The next request therefore runs about one second later, while the
                        // current job and the foreground notification stay in place.
                        Message requestMessage = mHandler.obtainMessage(CustomHandler.NETWORK_PRINT_STATUS_REQUEST, requestCode, 0, jobId);
                        mHandler.sendMessageDelayed(requestMessage, GET_STATE_REQUEST_INTERVAL);
                    }

                    // Success
                    if (status == 0) {

                        // show success notification
                        onPrintingSuccess();

                        // disable foreground
                        disableForegroundService();

                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, new NetworkPrintResponse());
                        mHandler.sendMessage(message);
                    }

                    // Any status other than 129 or 0 is wrapped in an XCBStatusException so that
                    // onPrintingError can map it. For example, a status equal to
                    // XCB_STATUS_DRIVER_INSTALLATION_FAILED shows the driver installation message.
                    if (status != 129 && status != 0) {
                        XCBStatusException statusException = new XCBStatusException("X-JobStatus network print error code", status);

                        // show error notification
                        onPrintingError(statusException);

                        // disable foreground
                        disableForegroundService();

                        Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, statusException);
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // show error notification
                    onPrintingError(e);

                    // disable foreground
                    disableForegroundService();

                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, e);
                    mHandler.sendMessage(message);
                }
            }
        });
        getNetworkPrinterUpdateThread.start();
    }

    /**
     * Dispatches worker results on the main thread, using what as the kind of message, arg1 as the
     * request code and obj as the payload.
     */
    private final class CustomHandler extends Handler {

        public static final int PRINTER_REQUEST_SUCCESS = 1;
        public static final int PRINTER_REQUEST_ERROR = 2;
        public static final int AUTO_CANCEL_PRINTING_NOTIFICATION = 3;
        public static final int NETWORK_PRINT_STATUS_REQUEST = 4;

        public CustomHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRINTER_REQUEST_SUCCESS:
                    handlePrinterRequestSuccess(msg.obj, msg.arg1);
                    break;
                case NETWORK_PRINT_STATUS_REQUEST:
                    // For this message the payload is the job id as a String. The message is
                    // posted both by networkPrint and by each pending poll.
                    getNetworkPrintStatusInterval((String) msg.obj, msg.arg1);
                    break;
                case PRINTER_REQUEST_ERROR:
                    handlePrinterRequestError((Exception) msg.obj, msg.arg1);
                    break;
                case AUTO_CANCEL_PRINTING_NOTIFICATION:
                    handleAutoCancelPrintingNotification();
                    break;
            }
        }
    }

    /**
     * Delivers the result to every registered callback whose key equals requestCode. Comparing the
     * Integer key with the int unboxes it, so values are compared rather than objects. A null
     * callback is skipped, and a code with no callback registered drops the result.
     */
    private void handlePrinterRequestSuccess(Object responseObject, int requestCode) {
        for (Map.Entry<Integer, PrinterRequestServiceCallback> discoveryCallback : mCallbackList.entrySet()) {
            if (discoveryCallback.getKey() == requestCode) {
                PrinterRequestServiceCallback callback = discoveryCallback.getValue();
                if (callback != null) {
                    callback.onPrinterRequestServiceSuccess(responseObject);
                }
            }
        }
    }

    /**
     * Error counterpart of handlePrinterRequestSuccess, with the same matching rules.
     */
    private void handlePrinterRequestError(Exception error, int requestCode) {
        for (Map.Entry<Integer, PrinterRequestServiceCallback> discoveryCallback : mCallbackList.entrySet()) {
            if (discoveryCallback.getKey() == requestCode) {
                PrinterRequestServiceCallback callback = discoveryCallback.getValue();
                if (callback != null) {
                    callback.onPrinterRequestServiceError(error);
                }
            }
        }
    }

    /**
     * Turns the callback-based upload into a blocking call for the worker threads, which are the
     * only callers here. It returns after the callback fires and throws the failure the callback
     * reported.
     */
    private void uploadFile(String localPath, String localName, String remotePath) throws Exception {
        // A one-element array, so the anonymous callback can record the failure for the waiting
        // thread to rethrow.
        final Exception[] threadException = {null};
        final CountDownLatch signal = new CountDownLatch(1);

        NetworkUpdateCallback callback = new NetworkUpdateCallback() {

            @Override
            public void onSuccess(String baseServerPath) {
                signal.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                threadException[0] = e;
                signal.countDown();
            }

            @Override
            public void publishProgressInPercent(int progress) {

            }
        };

        FaultTolerantUploadManager faultTolerantUploadManager = new FaultTolerantUploadManager(getApplicationContext(), callback, CCSAccountManager.getInstance());
        faultTolerantUploadManager.uploadFile(localPath, localName, remotePath, localName, ServerParams.OVERWRITE_FORCE);

        try {
            // Waits, with no timeout, until onSuccess or onFailure counts the latch down once.
            signal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            threadException[0] = e;
        } finally {
            // Deletes the local temporary copy whether the upload succeeded, failed or was
            // interrupted. The deletion happens before any failure is rethrown.
            deleteTempFile(localPath, localName);
        }

        if (threadException[0] != null) {
            throw threadException[0];
        }
    }

    private void deleteTempFile(String localPath, String localName) {
        Log.d(TAG, "Check, if " + localPath + "/" + localName + " has to be deleted");
        // Only files under a path containing "mobileprint/.temp" are removed. For example,
        // localPath "x/mobileprint/.temp" with "doc.pdf" deletes that file, while any other folder
        // is left untouched.
        if (localPath.contains("mobileprint/.temp")) {
            File tempFile = new File(localPath, localName);

            if (tempFile.exists()) {
                boolean result = tempFile.delete();
                Logz.v(TAG, "Temporary file deleted: " + result);
            }
        }
    }

    /**
     * Runs EvaluatePrinterCallable for host and port on a worker thread and posts its response as
     * a success, or an UnknownHostException as an error, under requestCode.
     */
    public void evaluatePrinter(final String host, final int port, final int requestCode) {
        Thread evaluatePrinterThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    EvaluatePrinterResponse evaluateResponse = new EvaluatePrinterCallable(host, port).call();
                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_SUCCESS, requestCode, 0, evaluateResponse);
                    mHandler.sendMessage(message);
                } catch (UnknownHostException e) {
                    Message message = mHandler.obtainMessage(CustomHandler.PRINTER_REQUEST_ERROR, requestCode, 0, e);
                    mHandler.sendMessage(message);
                }
            }
        });
        evaluatePrinterThread.start();
    }

    /**
     * Runs when an AUTO_CANCEL_PRINTING_NOTIFICATION message reaches the handler, and removes the
     * printing notification through the helper.
     */
    private void handleAutoCancelPrintingNotification() {
        printingNotification.cancelPrintingNotification();
    }
}
