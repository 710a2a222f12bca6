/*
 * Keeps the first print job passed to execute, then completes that job's Android print job when
 * the task finishes normally, or cancels it when the task is cancelled.
 */
package com.vellevio.mobileprint.printing.androidprint.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vellevio.mobileprint.printing.androidprint.service.CustomPrintJob;

public abstract class BasicPrintTask extends AsyncTask<CustomPrintJob, Void, Void> {

    private Context mContext;
    private CustomPrintJob mCustomPrintJob;

    public BasicPrintTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(CustomPrintJob... params) {
        // Only params[0] is used, so execute must be given at least one job.
        mCustomPrintJob  = params[0];

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        mCustomPrintJob.getPrintJob().complete();
    }

    @Override
    protected void onCancelled() {
        mCustomPrintJob.getPrintJob().cancel();
    }


}
