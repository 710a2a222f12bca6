/*
 * Runs printer discovery for the Android print framework: framework callbacks post messages to a
 * handler on the service's main looper, which starts two discovery worker threads, turns the
 * printers they report into PrinterInfos and publishes them to the session. A shared atomic
 * counter holds the number of unfinished workers; each worker result decrements it, and a result
 * message that finds it at zero posts a finalize step. Finalizing notifies one-shot observers
 * registered by the start, loop and validate handlers, which then drop printers no longer found,
 * reschedule the loop or remove unknown printers named in a validation request. Within this class
 * the printer lists and the map are changed only by code that the handler runs.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;
import android.util.ArrayMap;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.utilslibrary.logging.Logz;
import com.vellevio.mobileprint.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CcsPrinterDiscoverySession extends PrinterDiscoverySession
        implements PrinterDiscoveryCallback
{
    private static final String TAG = CcsPrinterDiscoverySession.class.getSimpleName();

    private MobilePrintPrintService mPrintService;
    private DiscoveryState mDiscoveryState;
    /**
     * Bound to the service's main looper, so every handle* method and every observer runs on that
     * thread, one message at a time.
     */
    private Handler mHandler;

    // thread pooling
    private final AtomicInteger mRunningThreads = new AtomicInteger();

    public static final boolean ADD_PRINTERS_IN_BLOCK = false;

    // discovery loop
    private boolean mRunDiscoveryLoop = false;
    /**
     * Delay in milliseconds, as sendMessageDelayed expects it, between the end of one looped
     * discovery and the next start: 5 * 1000 = 5 seconds.
     */
    public static final long DISCOVERY_LOOP_INTERVAL = 5 * 1000L;

    // store the found printer infos in a list for later printer removal
    private List<PrinterInfo> mPrinterInfos;
    /**
     * Ids reported during the current discovery run only; cleared at each start and compared
     * against mPrinterInfos to find printers that disappeared.
     */
    private List<PrinterId> mSessionFoundPrinterIds;

    // map for almost every printer entry that is visible in the printer discovery list
    private Map<PrinterId, DiscoveryPrinter> mDiscoveryPrinterMap;

    /**
     * Fetched again from the service at every discovery start and handed to both worker
     * discoveries.
     */
    private CCSAccount ccsAccount;

    public CcsPrinterDiscoverySession (MobilePrintPrintService printService)
    {
        mPrintService = printService;

        // Framework callbacks and worker results both become messages here, so state changes are
        // serialised on the main thread.
        mHandler = new DiscoveryHandler(printService.getMainLooper());

        mPrinterInfos = new ArrayList<>();
        mSessionFoundPrinterIds = new ArrayList<>();
        mDiscoveryPrinterMap = new ArrayMap<>();

        mDiscoveryState = new DiscoveryState();
    }

    @Override
    public void onStartPrinterDiscovery (List <PrinterId> priorityList)
    {
        Logz.d(TAG,"onStartPrinterDiscovery");

        Logz.d(TAG, "Parameters: ADD_PRINTERS_IN_BLOCK=" + ADD_PRINTERS_IN_BLOCK + " runningThreads: " + mRunningThreads);

        mHandler.sendMessage(mHandler.obtainMessage(DiscoveryHandler.MSG_START_CCS_DISCOVERY));
    }

    @Override
    public void onStopPrinterDiscovery ()
    {
        Logz.d(TAG, "onStopPrinterDiscovery");

        // Only pending start messages are dropped; workers already running still report, and their
        // results are still processed and finalized.
        mRunDiscoveryLoop = false;

        mHandler.removeMessages(DiscoveryHandler.MSG_START_CCS_DISCOVERY_LOOP);
        mHandler.removeMessages(DiscoveryHandler.MSG_START_CCS_DISCOVERY);
    }

    @Override
    public void onValidatePrinters (List <PrinterId> printerIds)
    {
        // Validation is not answered here; the handler waits for a discovery run to end before
        // deciding which of these ids to remove.
        mHandler.sendMessage(mHandler.obtainMessage(DiscoveryHandler.MSG_VALIDATE_PRINTERS, printerIds));
    }

    /**
     * State tracking only logs; printer status stays at the idle value set in createPrinterInfo.
     */
    @Override
    public void onStartPrinterStateTracking (PrinterId printerId)
    {
        Logz.d(TAG,"onStartPrinterStateTracking");
    }

    @Override
    public void onStopPrinterStateTracking (PrinterId printerId)
    {
        Logz.d(TAG,"onStopPrinterStateTracking");
    }

    @Override
    public void onDestroy ()
    {
        Logz.d(TAG,"onDestroy");
    }

    /**
     * Receives a finished worker discovery, passed `this` at creation. The count is decremented
     * before the result message is posted, so by the time the handler sees the message the count
     * already excludes this worker and a zero means no other worker is still running.
     */
    @Override
    public void printerDiscoveryCallback (BasicPrinterDiscovery discovery, int status)
    {
        // count down the running threads
        mRunningThreads.decrementAndGet();

        Message msg;
        // A status other than success or failure only lowers the count; no message is posted, so
        // finalizing then depends on another worker's result message.
        switch (status)
        {
            case BasicPrinterDiscovery.STATE_PRINTER_DISCOVERY_SUCCESS:
                // the discovery was successful, create printer infos
                msg = mHandler.obtainMessage(DiscoveryHandler.MSG_DISCOVERY_SUCCESS, discovery);
                mHandler.sendMessage(msg);
                break;

            // A failure still posts a message so that the zero check in handleDiscoveryFailed can
            // finalize the run even when no worker succeeded.
            case BasicPrinterDiscovery.STATE_PRINTER_DISCOVERY_FAILED:
                msg = mHandler.obtainMessage(DiscoveryHandler.MSG_DISCOVERY_FAILED, discovery);
                mHandler.sendMessage(msg);

                if (discovery.getErrorException() != null)
                {
                    // print exception
                    Logz.d(TAG, "printerDiscoveryCallback STATE_PRINTER_DISCOVERY_FAILED", discovery.getErrorException(), true, true);

                    // if the logon failed while auto discovery let the user log in
                    if (discovery.getErrorException() instanceof LogonFailedException)
                    {
                        // Queued after the failure message, so the logon prompt is handled after
                        // the failure has been processed.
                        msg = mHandler.obtainMessage(DiscoveryHandler.MSG_LOGON_FAILED);
                        mHandler.sendMessage(msg);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds one PrinterInfo per discovered printer, with idle status and capabilities copied from
     * the DiscoveryPrinter (color modes, minimum margins, media sizes, resolutions). Every id is
     * recorded as found in this run and mapped to its DiscoveryPrinter, but a PrinterInfo joins
     * mPrinterInfos only if no entry with the same local id is there yet, so an already listed
     * printer keeps its earlier PrinterInfo while the map entry gets the new DiscoveryPrinter.
     */
    public void createPrinterInfo (List<DiscoveryPrinter> discoveryPrinterList)
    {
        List<PrinterInfo> localPrinterInfos = new ArrayList<>();

        boolean addPrinterInfo;

        // generate a number of printer infos out of the discovered devices
        for (DiscoveryPrinter discoveryPrinter : discoveryPrinterList)
        {
            Logz.d(TAG,"create PrinterInfo for discovered printer " + discoveryPrinter.getName() + " " + discoveryPrinter.getId());

            PrinterId printerId = mPrintService.generatePrinterId(discoveryPrinter.getId());
            PrinterInfo.Builder printerInfoBuilder = new PrinterInfo.Builder(printerId, discoveryPrinter.getName(), PrinterInfo.STATUS_IDLE);

            // set printer capabilities
            PrinterCapabilitiesInfo.Builder capabilitiesBuilder = new PrinterCapabilitiesInfo.Builder(printerId);

            // set color modes
            capabilitiesBuilder.setColorModes(discoveryPrinter.getColorModes(), discoveryPrinter.getDefaultColorMode());

            // set minimal margins
            capabilitiesBuilder.setMinMargins(discoveryPrinter.getMargins());

            // set media sizes
            for (PrintAttributes.MediaSize mediaSize : discoveryPrinter.getMediaSizes())
            {
                // Compared by reference, so a size is flagged as default only when
                // getDefaultMediaSize returns the same instance that getMediaSizes holds; the
                // resolution loop below works the same way.
                if (mediaSize == discoveryPrinter.getDefaultMediaSize())
                {
                    capabilitiesBuilder.addMediaSize(mediaSize, true);
                }
                else
                {
                    capabilitiesBuilder.addMediaSize(mediaSize, false);
                }
            }

            // set resolutions
            for (PrintAttributes.Resolution resolution : discoveryPrinter.getResolutions())
            {
                if (resolution == discoveryPrinter.getDefaultResolution())
                {
                    capabilitiesBuilder.addResolution(resolution, true);
                }
                else
                {
                    capabilitiesBuilder.addResolution(resolution, false);
                }
            }

            printerInfoBuilder.setCapabilities(capabilitiesBuilder.build());

            PrinterInfo printerInfo = printerInfoBuilder.build();

            // store the found printer
            mSessionFoundPrinterIds.add(printerInfo.getId());

            // add the discovery printer to the list to access it later
            mDiscoveryPrinterMap.put(printerInfo.getId(), discoveryPrinter);

            // Duplicate check by local id; for example, if a printer with local id "7" was listed
            // by an earlier run, the new info for "7" is not added a second time.
            addPrinterInfo = true;

            for (int i = 0; i < mPrinterInfos.size(); i++)
            {
                if (mPrinterInfos.get(i).getId().getLocalId().equals(printerInfo.getId().getLocalId()))
                {
                    addPrinterInfo = false;
                    break;
                }
            }

            if (addPrinterInfo)
                mPrinterInfos.add(printerInfo);
        }
    }

    /**
     * Withdraws every printer the session currently reports and empties the tracked infos and the
     * map; mSessionFoundPrinterIds is left as it is.
     */
    private void removeCurrentPrinters ()
    {
        Logz.d(TAG,"remove all registered printers");

        List<PrinterId> printerIds = new ArrayList<>();
        for (PrinterInfo discoveryPrinter : getPrinters())
        {
            printerIds.add(discoveryPrinter.getId());
        }

        removePrinters(printerIds);

        mPrinterInfos.clear();
        mDiscoveryPrinterMap.clear();
    }

    /**
     * Removes tracked printers that the current run did not report. Example: mPrinterInfos holds A
     * and B, this run found only A, so B is dropped from the map and the list and then withdrawn
     * from the session via removePrinters. When the found list was just cleared and nothing was
     * discovered, every tracked printer is removed.
     */
    private void updateCurrentPrinters ()
    {
        // find all printers that are not visible anymore and remove them from the printers list
        List<PrinterId> obsolentePrinterInfos = new ArrayList<>();
        // An explicit iterator is used because entries are removed while walking the list;
        // removing through the list itself would make the loop fail.
        for (Iterator<PrinterInfo> iterator = mPrinterInfos.iterator(); iterator.hasNext();)
        {
            PrinterInfo printerInfo = iterator.next();

            // check if we have the printer id on the current printers list
            boolean printerIsVisible = false;
            for (PrinterId printerId : mSessionFoundPrinterIds)
            {
                if (printerId.getLocalId().equals(printerInfo.getId().getLocalId()))
                {
                    printerIsVisible = true;
                }
            }

            // printer with this id could not be found remove it from the list
            if (!printerIsVisible)
            {
                // remove printer info from discovery printer map
                mDiscoveryPrinterMap.remove(printerInfo.getId());

                // remove the printer info
                iterator.remove();

                // add it to the removed printers list
                obsolentePrinterInfos.add(printerInfo.getId());
            }
        }

        removePrinters(obsolentePrinterInfos);
    }

    /**
     * True while at least one worker started by handlePrinterDiscovery has not yet reported back.
     */
    private boolean hasRunningTasks ()
    {
        return mRunningThreads.get() > 0;
    }

    /**
     * Looks up the discovered printer behind a framework id; returns null for ids not found by a
     * discovery or dropped since.
     */
    public DiscoveryPrinter getDiscoveryPrinter (PrinterId printerId)
    {
        return mDiscoveryPrinterMap.get(printerId);
    }

    /**
     * One-shot listener for the end of a discovery run; each implementation here unregisters
     * itself when called.
     */
    private interface DiscoveryObserver
    {
        void onPrinterDiscoveryEnded();
    }

    /**
     * Holds the observers waiting for the current discovery run to be finalized.
     */
    private class DiscoveryState
    {

        private List<DiscoveryObserver> mObservers;

        public DiscoveryState ()
        {
            // A copy-on-write list lets an observer unregister itself while notifyObservers is
            // iterating, since the loop walks a snapshot taken when it began.
            mObservers = new CopyOnWriteArrayList<>();
        }

        public void notifyObservers ()
        {
            Logz.d(TAG,mObservers.size() + " observers were notified");
            for (DiscoveryObserver observer : mObservers)
                observer.onPrinterDiscoveryEnded();
        }

        public void registerObserver (DiscoveryObserver observer)
        {
            mObservers.add(observer);
        }

        public void unregisterObserver (DiscoveryObserver observer)
        {
            Logz.d(TAG,"unregister observer");
            if (mObservers.contains(observer))
            {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * Dispatches the session's messages on the main looper; msg.obj carries a
     * BasicPrinterDiscovery for the success message and the list of printer ids for the validate
     * message.
     */
    private final class DiscoveryHandler extends Handler
    {
        public static final int MSG_DISCOVERY_SUCCESS = 1;
        public static final int MSG_START_CCS_DISCOVERY = 2;
        public static final int MSG_DISCOVERY_FINALIZE = 3;
        public static final int MSG_VALIDATE_PRINTERS = 4;
        public static final int MSG_DISCOVERY_FAILED = 5;
        public static final int MSG_START_CCS_DISCOVERY_LOOP = 6;
        public static final int MSG_LOGON_FAILED = 7;

        public DiscoveryHandler (Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage (Message msg)
        {
            switch (msg.what)
            {
                case MSG_START_CCS_DISCOVERY:
                    Logz.d(TAG,"MSG_START_CCS_DISCOVERY");

                    handlePrinterDiscovery();
                    break;

                case MSG_DISCOVERY_SUCCESS:
                    Logz.d(TAG,"MSG_DISCOVERY_SUCCESS");

                    BasicPrinterDiscovery discovery = (BasicPrinterDiscovery) msg.obj;

                    handleDiscoverySuccess(discovery.getDiscoveryPrinterList());
                    break;

                case MSG_DISCOVERY_FAILED:
                    Logz.d(TAG,"MSG_DISCOVERY_FAILED");

                    handleDiscoveryFailed();
                    break;

                case MSG_VALIDATE_PRINTERS:
                    Logz.d(TAG,"MSG_VALIDATE_PRINTERS");

                    // Unchecked cast; onValidatePrinters is the only sender of this message in
                    // this class and always passes a List of PrinterId.
                    List<PrinterId> printerIds = (List<PrinterId>) msg.obj;
                    handleValidatePrinters(printerIds);
                    break;

                case MSG_DISCOVERY_FINALIZE:
                    Logz.d(TAG,"MSG_DISCOVERY_FINALIZE");

                    handleFinalizeDiscovery();
                    break;

                case MSG_START_CCS_DISCOVERY_LOOP:
                    Logz.d(TAG,"MSG_START_CCS_DISCOVERY_LOOP");

                    handlePrinterDiscoveryLoop();
                    break;

                case MSG_LOGON_FAILED:
                    Logz.d(TAG, "MSG_LOGON_FAILED");

                    handleLogon();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts a discovery run unless one is in progress. It refreshes configuration and account,
     * clears the found-id list, and stops early either to prompt for logon or, when printing is
     * disabled on the backend, to drop all tracked printers; otherwise it starts both workers and
     * registers an observer that prunes vanished printers once the run ends.
     */
    private void handlePrinterDiscovery ()
    {
        // a discovery that still runs goes on and is finalized as it is
        if (hasRunningTasks())
        {
            return;
        }

        // the account and configuration that the app holds
        mPrintService.refreshConfiguration();
        ccsAccount = mPrintService.getCCSAccount();

        // clear the list of printer ids
        mSessionFoundPrinterIds.clear();

        // check if we are logged in anyway
        if (!mPrintService.isUserAuthorized())
        {
            // No workers are started and no observer is registered on this path, so observers
            // already waiting are not notified by it.
            mPrintService.handleLogon();
            return;
        }

        // check if printing via print service has been disabled on backend
        if (!mPrintService.isPrintingEnabled() && mPrintService.isUserAuthorized())
        {
            // update current printers to remove obsolete printers
            updateCurrentPrinters();

            // display a notification for the user
            mPrintService.handlePrintingDisabled();

            // The found-id list was cleared above, so the preceding updateCurrentPrinters removed
            // every tracked printer.
            return;
        }

        List<Thread> threadList = new ArrayList<>();

        // create the ccs discovery threads and start the threads
        threadList.add(new Thread(new CcsPrinterDiscovery(this, mPrintService, ccsAccount)));
        threadList.add(new Thread(new CcsPdfStorePrinterDiscovery(this, mPrintService, ccsAccount,
                mPrintService.getString(R.string.pdf_store_printer_name))));

        // The count is set before any thread starts, so a worker that finishes immediately cannot
        // decrement it before it holds the full value of 2.
        mRunningThreads.set(threadList.size());
        for (Thread theThread : threadList)
        {
            theThread.start();
        }

        // wait until all threads have finished
        mDiscoveryState.registerObserver(new DiscoveryObserver()
        {
            // Registering after the threads start is enough: their results arrive as messages on
            // this same looper, which cannot be handled before this method returns.
            @Override
            public void onPrinterDiscoveryEnded ()
            {
                Logz.d(TAG,"printer discovery has finished");

                // update current printers
                updateCurrentPrinters();

                mDiscoveryState.unregisterObserver(this);
            }
        });
    }

    /**
     * Starts a run when none is active, then waits for the active or new run to end; if looping is
     * enabled at that moment, the next loop message is scheduled DISCOVERY_LOOP_INTERVAL later, so
     * runs are spaced from the end of one to the start of the next.
     */
    private void handlePrinterDiscoveryLoop ()
    {
        // check if we are already running some tasks
        if (!hasRunningTasks())
        {
            mHandler.sendMessage(mHandler.obtainMessage(DiscoveryHandler.MSG_START_CCS_DISCOVERY));
        }

        // wait until all threads have finished
        mDiscoveryState.registerObserver(new DiscoveryObserver()
        {
            @Override
            public void onPrinterDiscoveryEnded ()
            {
                if (mRunDiscoveryLoop)
                {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(DiscoveryHandler.MSG_START_CCS_DISCOVERY_LOOP), DISCOVERY_LOOP_INTERVAL);
                }

                mDiscoveryState.unregisterObserver(this);
            }
        });
    }

    /**
     * Adds the new printers, then re-adds the whole tracked list to the session; only the result
     * that finds the count at zero posts the finalize message.
     */
    private void handleDiscoverySuccess (List<DiscoveryPrinter> discoveryPrinters)
    {
        // create print information for service
        createPrinterInfo(discoveryPrinters);

        // once a discovery has been run, all printers should be added
        addPrinters(mPrinterInfos);

        // add/remove printers on discovery
        if (!hasRunningTasks())
        {
            Message result = mHandler.obtainMessage(DiscoveryHandler.MSG_DISCOVERY_FINALIZE);
            mHandler.sendMessage(result);
        }
    }

    /**
     * A failed worker adds nothing but can still be the last one to finish, so it performs the
     * same zero check.
     */
    private void handleDiscoveryFailed ()
    {
        // add/remove printers on discovery
        if (!hasRunningTasks())
        {
            Message result = mHandler.obtainMessage(DiscoveryHandler.MSG_DISCOVERY_FINALIZE);
            mHandler.sendMessage(result);
        }
    }

    /**
     * Runs every waiting observer; each one removes itself, so an observer fires for only one
     * finalize.
     */
    private void handleFinalizeDiscovery ()
    {
        mDiscoveryState.notifyObservers();

        Logz.d(TAG,"printer discovery session debug:");
        Logz.d(TAG,"getPrinters: " + getPrinters().size() + " mDiscoveryPrinterMap: " + mDiscoveryPrinterMap.size() + " mPrinterInfos: " + mPrinterInfos.size() + " mSessionFoundPrinterIds: " + mSessionFoundPrinterIds.size());
    }

    /**
     * Registers the check before starting a run, so it fires at the end of either the run in
     * progress or the one started below. Example: the framework asks about X and Y, the session
     * lists only X by local id, so Y is removed.
     */
    private void handleValidatePrinters (final List<PrinterId> printerIds)
    {
        Logz.d(TAG,"onValidatePrinters");

        mDiscoveryState.registerObserver(new DiscoveryObserver()
        {
            @Override
            public void onPrinterDiscoveryEnded ()
            {
                boolean removePrinter;
                List<PrinterId> removablePrinterIds = new ArrayList<>();

                // loop through the printer ids
                for (PrinterId printerId : printerIds)
                {
                    removePrinter = true;

                    // look whether we have this printer discovered
                    for (PrinterInfo printerInfo : getPrinters())
                    {
                        // Matched by local id, the same key used when building and pruning the
                        // printer lists.
                        if (printerId.getLocalId().equals(printerInfo.getId().getLocalId()))
                            removePrinter = false;
                    }

                    // printer has not been found so we can remove it
                    if (removePrinter)
                    {
                        Logz.d(TAG, "removed not registered printer " +printerId.getLocalId());
                        removablePrinterIds.add(printerId);
                    }
                }

                removePrinters(removablePrinterIds);

                mDiscoveryState.unregisterObserver(this);
            }
        });

        // check if we are already running some tasks
        if (!hasRunningTasks())
        {
            mHandler.sendMessage(mHandler.obtainMessage(DiscoveryHandler.MSG_START_CCS_DISCOVERY));
        }
    }

    /**
     * Logon is handled entirely by the service; this is reached only through the logon-failed
     * message.
     */
    private void handleLogon()
    {
        mPrintService.handleLogon();
    }
}
