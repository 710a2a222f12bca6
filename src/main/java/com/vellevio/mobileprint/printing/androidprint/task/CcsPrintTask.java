/*
 * Sends a print job to CCS in two steps on the background thread. First it uploads the job's
 * content with the ".print" argument. Then it asks the server to print the uploaded file on the
 * job's printer, using its copies, colour, orientation, duplex, paper and resolution settings. If
 * the server answers that the job is queued, the task polls the job's status until it is no longer
 * pending. Any failure goes to PrintTaskCallback.onFailed and cancels the task, so onCancelled
 * cancels the Android print job; otherwise onPostExecute completes it and calls onSuccess.
 */
package com.vellevio.mobileprint.printing.androidprint.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.httplibrary.exception.StatusRequestException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.file.FileStatusRequester;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.request.printing.PrintRequester;
import com.vellevio.mobileprint.printing.androidprint.service.CustomPrintJob;
import com.vellevio.mobileprint.printing.androidprint.service.CustomUpload;

public class CcsPrintTask extends AsyncTask<CustomPrintJob, Void, Void> {

    private Context mContext;
    private CustomPrintJob mCustomPrintJob;
    private CCSAccount ccsAccount;
    private PrintTaskCallback mPrintTaskCallback;

    public CcsPrintTask(Context context, CCSAccount ccsAccount, PrintTaskCallback printTaskCallback) {
        mContext = context;
        this.ccsAccount = ccsAccount;
        mPrintTaskCallback = printTaskCallback;
    }

    @Override
    protected Void doInBackground(CustomPrintJob... params) {

        mCustomPrintJob  = params[0];
        CustomUpload customUpload = new CustomUpload(mContext, ccsAccount,".print", mCustomPrintJob,new NetworkUpdateCallback() {
            @Override
            public void publishProgressInPercent(int percentage) {
            }
            @Override
            public void onSuccess(String response) {
            }
            @Override
            public void onFailure(Exception exception) {
                // Failure must be reported here, before cancelling, because onCancelled only
                // cancels the Android print job and never calls the callback.
                mPrintTaskCallback.onFailed(exception);
                cancel(true);
            }

        });
        customUpload.uploadFile();
        // A failed upload has cancelled the task: there is no file to print.
        if (isCancelled()) {
            return null;
        }

        PrintRequester printRequester = new PrintRequester(mContext, CCSAccountManager.getInstance());
        try {
            try {
                printRequester.print(".print", customUpload.getFilename(), mCustomPrintJob.getPrinterId(),
                        mCustomPrintJob.getCopies(),
                        mCustomPrintJob.getColor(), mCustomPrintJob.getOrientation(),
                        mCustomPrintJob.getDuplex(), mCustomPrintJob.getPaperFormat(), mCustomPrintJob.getResolution(), ServerParams.PROP_PRINT_DELETE_FILE_AFTER_PRINTING);
            } catch (StatusRequestException e) {
                // The server queued the job: it is done when the server's job is.
                waitForServerJob(e.getJobId());
            }
        } catch (Exception e) {
            // Catches failures from print and from waitForServerJob, including an interrupted
            // sleep when the task is cancelled with interruption. Reporting and then cancelling
            // keeps onPostExecute from running.
            mPrintTaskCallback.onFailed(e);
            cancel(true);
        }
        return null;
    }

    /**
     * Polls once per second while the status is STATUS_JOB_PENDING. For example, pending, pending,
     * finished returns after two sleeps. Pending followed by any status other than finished throws
     * XCBStatusException carrying that status.
     */
    private void waitForServerJob(String jobId) throws Exception {
        FileStatusRequester fileStatusRequester = new FileStatusRequester(mContext, CCSAccountManager.getInstance());
        int status;
        while ((status = fileStatusRequester.getStatus(jobId, "print")) == FileStatusRequester.STATUS_JOB_PENDING) {
            Thread.sleep(1000);
        }
        if (status != FileStatusRequester.STATUS_JOB_FINISHED) {
            throw new XCBStatusException("X-JobStatus print error code", status);
        }
    }

    @Override
    protected void onCancelled() {
        mCustomPrintJob.getPrintJob().cancel();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        mCustomPrintJob.getPrintJob().complete();
        // doInBackground always returns null, so onSuccess always receives null here.
        mPrintTaskCallback.onSuccess(aVoid);
    }
}
