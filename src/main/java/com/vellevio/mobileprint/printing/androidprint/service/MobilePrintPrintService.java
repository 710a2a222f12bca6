/*
 * Runs inside Android's print framework, which asks it for a discovery session and hands it each
 * queued job. onPrintJobQueued reloads the account and starts the job. It then translates the
 * framework's attributes into server print parameters in a CustomPrintJob, picks a task by printer
 * id and a stored setting, and runs that AsyncTask, keeping it in mTasks under the job id.
 * onRequestCancelPrintJob uses that map to cancel either the task or the job. The service is also
 * the callback for its tasks, but those callbacks only log.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.app.PendingIntent;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.ccs.configuration.UserRights;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.utilslibrary.logging.Logz;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.init.InitActivity;
import com.vellevio.mobileprint.printing.androidprint.task.CcsPdfStorePrintTask;
import com.vellevio.mobileprint.printing.androidprint.task.CcsPrintTask;
import com.vellevio.mobileprint.printing.androidprint.task.PdfOpenInPrintTask;
import com.vellevio.mobileprint.printing.androidprint.task.PrintTaskCallback;
import com.vellevio.mobileprint.printing.androidprint.ui.PrintServiceSettingsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's service in Android's print framework: it offers the server printers of the account and the PDF-store
 * printer, and prints each queued job on the server (CcsPrintTask), stores it as PDF on the server
 * (CcsPdfStorePrintTask) or, when the settings say so, saves it to Downloads (PdfOpenInPrintTask).
 */
public class MobilePrintPrintService extends PrintService implements PrintTaskCallback, CcsPdfStorePrintTask.PrintTaskCallback
{
    private static final String TAG = MobilePrintPrintService.class.getSimpleName();

    /**
     * Each message has its own fixed notification id, so repeating a notice replaces the earlier
     * one instead of stacking another.
     */
    private static final int NOTIFICATION_ID_LOGON = 1449221015;
    private static final int NOTIFICATION_ID_PRINTING_DISABLED = 1449221016;

    /**
     * Replaced on every refreshConfiguration call. It can be null, which isUserAuthorized checks.
     */
    private CCSAccount mCCSAccount;
    /**
     * Maps each framework job id to its task so a cancel request can find it. Entries are added
     * when a job is queued and removed only on cancel.
     */
    private final Map<PrintJobId, AsyncTask<CustomPrintJob, Void, ?>> mTasks = new HashMap<>();

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession ()
    {
        return new CcsPrinterDiscoverySession(this);
    }

    /**
     * The account and its configuration as the app holds them, read as stored when it holds none (no server call: this
     * runs on the main thread). A token that may not be kept lives only in the account the app holds.
     */
    void refreshConfiguration ()
    {
        mCCSAccount = CCSAccountManager.getInstance().getCCSAccount(this);
    }

    CCSAccount getCCSAccount ()
    {
        return mCCSAccount;
    }

    /**
     * All three must be present: the account, its token credentials and its configuration.
     * isPrintingEnabled dereferences the configuration, so call it only after this returns true.
     */
    boolean isUserAuthorized ()
    {
        return mCCSAccount != null && mCCSAccount.getTokenCredentials() != null && mCCSAccount.getConfiguration() != null;
    }

    /**
     * Android printing needs its own right and the right to print on the server.
     */
    boolean isPrintingEnabled ()
    {
        UserRights userRights = mCCSAccount.getConfiguration().getUserRights();
        return userRights.isAndroidPrintAllowed() && userRights.isPrintByHTTPEnabled(false);
    }

    void handleLogon ()
    {
        notifyUser(NOTIFICATION_ID_LOGON, getString(R.string.notification_no_logon_title),
                getString(R.string.notification_no_logon_text, getString(R.string.app_name)));
    }

    void handlePrintingDisabled ()
    {
        notifyUser(NOTIFICATION_ID_PRINTING_DISABLED, getString(R.string.app_name), getString(R.string.select_printing_disabled));
    }

    private void notifyUser (int id, String title, String text)
    {
        // Tapping the notice opens the app through InitActivity's intent, and setAutoCancel
        // removes the notice on that tap.
        PendingIntent startApp = PendingIntent.getActivity(this, 0, InitActivity.Companion.getIntent(this), 0);
        NotificationManagerCompat.from(this).notify(id, new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_status_bar)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(startApp)
                .setAutoCancel(true)
                .build());
    }

    @Override
    protected void onPrintJobQueued (PrintJob printJob)
    {
        // The account is reloaded for each job, so a logon or configuration change since the last
        // job takes effect, and the task gets this fresh account.
        refreshConfiguration();
        // The job is started before any of its data is read, which moves it out of the queued
        // state before the task takes over.
        printJob.start();

        PrintJobInfo info = printJob.getInfo();
        PrintAttributes attributes = info.getAttributes();
        PrintAttributes.MediaSize mediaSize = attributes.getMediaSize();
        CustomPrintJob customPrintJob = new CustomPrintJob();
        customPrintJob.setPrintJob(printJob);
        // Only the descriptor and size are handed over here; reading the document is left to the
        // chosen task.
        customPrintJob.setFileDescriptor(printJob.getDocument().getData());
        customPrintJob.setDataSize(printJob.getDocument().getInfo().getDataSize());
        customPrintJob.setFileName(info.getLabel());
        customPrintJob.setPrinterId(info.getPrinterId().getLocalId());
        customPrintJob.setCopies(info.getCopies());
        // Only monochrome maps to the server's monochrome value; any other framework color mode is
        // sent as color.
        customPrintJob.setColor(attributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME
                ? ServerParams.PROP_PRINT_COLOR_MONOCHROME : ServerParams.PROP_PRINT_COLOR_COLOR);
        // Orientation comes from the media size. A missing size or a portrait one gives portrait,
        // e.g. ISO_A4.asLandscape() gives landscape.
        customPrintJob.setOrientation(mediaSize == null || mediaSize.isPortrait()
                ? ServerParams.PROP_PRINT_ORIENTATION_PORTRAIT : ServerParams.PROP_PRINT_ORIENTATION_LANDSCAPE);
        // Long edge and short edge map to their own server values. Any other duplex mode,
        // including none, is sent as simplex.
        customPrintJob.setDuplex(attributes.getDuplexMode() == PrintAttributes.DUPLEX_MODE_LONG_EDGE ? ServerParams.PROP_PRINT_DUPLEX_LONG_EDGE
                : attributes.getDuplexMode() == PrintAttributes.DUPLEX_MODE_SHORT_EDGE ? ServerParams.PROP_PRINT_DUPLEX_SHORT_EDGE : ServerParams.PROP_PRINT_SIMPLEX);
        customPrintJob.setPaperFormat(getPaperFormat(mediaSize));
        // Only the horizontal dpi is sent, e.g. a 600x300 resolution goes out as 600. A missing
        // resolution sends the server's auto value.
        customPrintJob.setResolution(attributes.getResolution() == null
                ? ServerParams.PROP_PRINT_RESOLUTION_AUTO : attributes.getResolution().getHorizontalDpi());
        // Every job asks the server to delete the uploaded file after printing.
        customPrintJob.setFlags(ServerParams.PROP_PRINT_DELETE_FILE_AFTER_PRINTING);

        AsyncTask<CustomPrintJob, Void, ?> task;
        // The PDF-store printer id is checked first; every other id goes to a server print task.
        if (CcsPdfStorePrinterDiscovery.PDF_STORE_PRINTER_ID.equals(customPrintJob.getPrinterId()))
        {
            // A missing setting reads as false, so by default the PDF is stored on the server
            // rather than opened.
            boolean showDialog = getSharedPreferences(PrintServiceSettingsActivity.SHARED_PREF_NAME, MODE_PRIVATE)
                    .getBoolean(PrintServiceSettingsActivity.SHARED_PREF_SETTING_SHOW_DIALOG, false);
            task = showDialog ? new PdfOpenInPrintTask(this, mCCSAccount, this) : new CcsPdfStorePrintTask(this, mCCSAccount, this);
        }
        else
        {
            task = new CcsPrintTask(this, mCCSAccount, this);
        }
        // The task is keyed by the framework's job id, the same key that onRequestCancelPrintJob
        // removes.
        mTasks.put(printJob.getId(), task);
        task.execute(customPrintJob);
    }

    private static int getPaperFormat (PrintAttributes.MediaSize mediaSize)
    {
        // A missing size becomes an empty id, which matches none of the three known sizes and
        // falls through to auto. Only A4, A3 and Letter get their own value, e.g. ISO_A5 gives
        // auto.
        String id = mediaSize == null ? "" : mediaSize.getId();
        if (id.equals(PrintAttributes.MediaSize.ISO_A4.getId()))
        {
            return ServerParams.PROP_PRINT_PAPER_A4;
        }
        if (id.equals(PrintAttributes.MediaSize.ISO_A3.getId()))
        {
            return ServerParams.PROP_PRINT_PAPER_A3;
        }
        if (id.equals(PrintAttributes.MediaSize.NA_LETTER.getId()))
        {
            return ServerParams.PROP_PRINT_PAPER_LETTER;
        }
        return ServerParams.PROP_PRINT_PAPER_AUTO;
    }

    @Override
    protected void onRequestCancelPrintJob (PrintJob printJob)
    {
        // The entry is removed in every case. If no task is found, for example on a second cancel,
        // or if cancel(true) fails because the task has already finished, the job is cancelled
        // directly.
        AsyncTask<CustomPrintJob, Void, ?> task = mTasks.remove(printJob.getId());
        // A running task cancels the print job itself when it ends
        if (task == null || !task.cancel(true))
        {
            printJob.cancel();
        }
    }

    @Override
    public void onSuccess (Object result)
    {
        // For CcsPrintTask and PdfOpenInPrintTask, results and failures are only logged, and this
        // service takes no further action on the job.
        Logz.d(TAG, "print job done " + result);
    }

    @Override
    public void onFailed (Throwable throwable)
    {
        Logz.d(TAG, "print job failed", throwable, true, true);
    }

    /**
     * This pair comes from CcsPdfStorePrintTask.PrintTaskCallback. It carries no result or cause,
     * so only the outcome is logged.
     */
    @Override
    public void onSuccess ()
    {
        Logz.d(TAG, "PDF stored");
    }

    @Override
    public void onFailed ()
    {
        Logz.d(TAG, "PDF not stored");
    }
}
