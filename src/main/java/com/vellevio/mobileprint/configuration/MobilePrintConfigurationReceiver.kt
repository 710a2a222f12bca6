/*
 * When a broadcast carries a configuration extra, stores it and then starts InitActivity; a null
 * intent or a missing extra ends the call without doing anything.
 */
package com.vellevio.mobileprint.configuration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.vellevio.mobileprint.init.InitActivity

class MobilePrintConfigurationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val configuration = intent?.getParcelableExtra<MobilePrintConfiguration>(MobilePrintConfiguration.KEY_CONFIGURATION) ?: return
        MobilePrintConfigurationRepository(context).saveConfiguration(configuration)
        context.startActivity(InitActivity.getIntent(context))
    }
}
