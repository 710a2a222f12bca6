/*
 * Forces CCSAccountManager to reload its configuration, then checks that the resulting account has
 * both an account and token credentials. The outcome is reported through the callback exactly once
 * per run. A null argument means success; the thrown exception or a new LogonFailedException means
 * failure.
 */
package com.vellevio.mobileprint.printing.androidprint.task;

import android.content.Context;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.LogonFailedException;

/**
 * A task to get CCS Account and store it in CCSAccountManager
 */
public class RefreshCCSAccountTask implements Runnable {

    private Context mContext;
    private Throwable mException = null;
    private RefreshCCSAccountTaskCallback mRefreshCCSAccountTaskCallback;

    public RefreshCCSAccountTask(Context context, RefreshCCSAccountTaskCallback refreshCCSAccountTaskCallback) {
        mContext = context;
        mRefreshCCSAccountTaskCallback = refreshCCSAccountTaskCallback;
    }

    @Override
    public void run() {
        try {
            CCSAccountManager.getInstance().forceUpdateConfiguration(mContext);
        } catch (Exception e) {
            // Returns at once, so the account is never read after a failed update.
            mRefreshCCSAccountTaskCallback.refreshCcsAccountCallback(e);
            return;
        }

        CCSAccount ccsAccount = CCSAccountManager.getInstance().getCCSAccount(mContext);
        if (ccsAccount.getAccount() == null || ccsAccount.getTokenCredentials() == null) {
            // init failed
            mRefreshCCSAccountTaskCallback.refreshCcsAccountCallback(new LogonFailedException());
        } else {
            // The callback runs on whichever thread executes run(), which is not necessarily the
            // UI thread.
            mRefreshCCSAccountTaskCallback.refreshCcsAccountCallback(null);
        }
    }



    public interface RefreshCCSAccountTaskCallback {
        void refreshCcsAccountCallback(Throwable exception);
    }
}
