/*
 * Refreshes the account configuration off the main thread and returns any exception as its result,
 * or null on success, so the caller can report failures on the UI thread.
 */
package com.vellevio.mobileprint.documents

import android.content.Context
import android.support.v4.content.AsyncTaskLoader

import com.vellevio.account.ccs.CCSAccountManager

class UpdateConfigurationLoader(context: Context) : AsyncTaskLoader<Exception?>(context)
{
    override fun onStartLoading()
    {
        super.onStartLoading()

        // Without forceLoad, an AsyncTaskLoader never starts loadInBackground.
        forceLoad()
    }

    override fun loadInBackground(): Exception?
    {
        try
        {
            CCSAccountManager.getInstance().forceUpdateConfiguration(context)
        }
        catch (e: Exception)
        {
            e.printStackTrace()

            return e
        }

        return null
    }

    companion object
    {
        private const val TAG = "UpdateConfigurationLoader"

        const val LOADER_ID = 904181137
    }
}
