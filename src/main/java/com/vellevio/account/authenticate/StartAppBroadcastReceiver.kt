/*
 * Shows a long toast asking the user to start the app to add an account, but only for broadcasts
 * whose action equals START_APP_TO_ADD_ACCOUNT; any other action is ignored.
 */
package com.vellevio.account.authenticate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.vellevio.account.R

class StartAppBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == START_APP_TO_ADD_ACCOUNT) {
            Toast.makeText(
                context, context.getString(
                    R.string.auth_start_app_to_add_account,
                    context.getString(R.string.app_name), context.getString(R.string.app_name)
                ), Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        /**
         * A sender must set this exact action string for onReceive to react.
         */
        const val START_APP_TO_ADD_ACCOUNT = "com.vellevio.account.START_APP_TO_ADD_ACCOUNT"
    }
}
