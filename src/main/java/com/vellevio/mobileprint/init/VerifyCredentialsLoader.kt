/*
 * Runs the account manager's credential check on a loader thread each time loading starts,
 * delivering any exception as the result, or null on success.
 */
package com.vellevio.mobileprint.init

import android.content.Context
import android.support.v4.content.AsyncTaskLoader
import com.vellevio.account.ccs.CCSAccountManager

class VerifyCredentialsLoader(context: Context) : AsyncTaskLoader<Exception>(context) {

    override fun onStartLoading() {
        super.onStartLoading()
        forceLoad()
    }

    override fun loadInBackground(): Exception? {
        try {
            CCSAccountManager.getInstance().verifyCredentials(context)
        } catch (e: Exception) {
            e.printStackTrace()
            // Returned rather than thrown, so callers test the result for null.
            return e
        }

        return null
    }

    companion object {

        const val LOADER_ID = 802181437
        private const val TAG = "VerifyCredentialsLoader"
    }

}
