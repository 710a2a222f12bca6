/*
 * Saves a print job's content as a file in the public Downloads directory instead of printing it,
 * and registers the file with DownloadManager as a completed PDF download. The saved File is the
 * task's result: it is passed to PrintTaskCallback.onSuccess after the Android print job is
 * completed. Any exception instead calls onFailed and cancels the task, which cancels the print
 * job.
 */
package com.vellevio.mobileprint.printing.androidprint.task;

import android.app.DownloadManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.mobileprint.printing.androidprint.service.CustomPrintJob;
import com.vellevio.mobileprint.printing.androidprint.service.CustomUpload;

import java.io.File;

public class PdfOpenInPrintTask extends AsyncTask<CustomPrintJob, Void, File> {

    private Context mContext;
    private CustomPrintJob mCustomPrintJob;
    private CCSAccount ccsAccount;
    private PrintTaskCallback mPrintTaskCallback;

    public PdfOpenInPrintTask(Context context, CCSAccount ccsAccount, PrintTaskCallback printTaskCallback) {
        mContext = context;
        this.ccsAccount = ccsAccount;
        mPrintTaskCallback = printTaskCallback;
    }

    @Override
    protected File doInBackground(CustomPrintJob... params) {

        mCustomPrintJob  = params[0];
        File outFile = null;
        try {
            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            CustomUpload customUpload = new CustomUpload(mContext, ccsAccount, null, mCustomPrintJob,null);
            outFile = customUpload.writeStreamToFile(downloadFolder.getAbsolutePath());

            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // Uses the file's own name as both title and description, marks it not
            // media-scannable, shows no notification, and records its current length in bytes.
            downloadManager.addCompletedDownload(outFile.getName(), outFile.getName(), false, "application/pdf", outFile.getAbsolutePath(), outFile.length(), false);

        } catch (Exception e) {
            mPrintTaskCallback.onFailed(e);
            cancel(true);
        }
        // After a failure this may be a file that was already written, but a cancelled task does
        // not run onPostExecute.
        return outFile;
    }

    @Override
    protected void onCancelled() {
        mCustomPrintJob.getPrintJob().cancel();
    }

    @Override
    protected void onPostExecute(File outFile) {
        mCustomPrintJob.getPrintJob().complete();
        mPrintTaskCallback.onSuccess(outFile);
    }
}
