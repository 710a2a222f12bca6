/*
 * Uploads a print job's content to the CCS account with the "\\pdf" argument through CustomUpload,
 * then reports the outcome both to the Android print job and to a callback. Upload progress,
 * success and failure are only logged here. A failed upload cancels the task, and AsyncTask then
 * runs onCancelled instead of onPostExecute. So each run takes exactly one outcome path: complete
 * the job and call onSuccess, or cancel the job and call onFailed.
 */
package com.vellevio.mobileprint.printing.androidprint.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.utilslibrary.logging.Logz;
import com.vellevio.mobileprint.printing.androidprint.service.CustomPrintJob;
import com.vellevio.mobileprint.printing.androidprint.service.CustomUpload;

public class CcsPdfStorePrintTask extends AsyncTask<CustomPrintJob, Void, Void> {

    private static final String TAG = "CcsPdfStorePrintTask";

    private Context mContext;
    private CustomPrintJob mCustomPrintJob;
    private CCSAccount ccsAccount;
    /**
     * This is the nested no-argument PrintTaskCallback declared below, not the package-level one
     * that takes a result or a throwable.
     */
    private PrintTaskCallback mPrintTaskCallback;

    public CcsPdfStorePrintTask(Context context, CCSAccount ccsAccount, PrintTaskCallback printTaskCallback) {
        mContext = context;
        this.ccsAccount = ccsAccount;
        mPrintTaskCallback = printTaskCallback;
    }

    @Override
    protected Void doInBackground(CustomPrintJob... params) {

        mCustomPrintJob  = params[0];

        CustomUpload customUpload = new CustomUpload(mContext, ccsAccount,"\\pdf", mCustomPrintJob,new NetworkUpdateCallback() {
            @Override
            public void publishProgressInPercent(int percentage) {
                Logz.d(TAG, "upload progress: " + percentage);
            }
            @Override
            public void onSuccess(String response) {
                Logz.d(TAG, "Upload Success !");
            }
            @Override
            public void onFailure(Exception exception) {
                Logz.d(TAG, "Upload Failed !");
                exception.printStackTrace();
                // Cancelling routes the finish through onCancelled, so the print job is cancelled
                // and onFailed fires instead of onSuccess.
                cancel(true);
            }

        });

        customUpload.uploadFile();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        mCustomPrintJob.getPrintJob().complete();
        mPrintTaskCallback.onSuccess();
    }

    @Override
    protected void onCancelled() {
        mCustomPrintJob.getPrintJob().cancel();
        mPrintTaskCallback.onFailed();
    }


    public interface PrintTaskCallback {
        void onSuccess();
        void onFailed();
    }
}
