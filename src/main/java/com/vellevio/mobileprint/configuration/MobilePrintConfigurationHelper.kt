/*
 * Builds a configuration from the app's managed restrictions, reading the Endpoint, LogonName,
 * DisplayName and ForceAuthOnStartup keys.
 */
package com.vellevio.mobileprint.configuration

import android.content.Context
import android.content.RestrictionsManager

class MobilePrintConfigurationHelper(val context: Context) {

    fun getConfigurationFromRestrictions(): MobilePrintConfiguration? {
        // Returns null when no restrictions service exists; absent keys become null strings and a
        // false flag.
        val mdm = context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager?
            ?: return null
        return mdm.applicationRestrictions.run {
            MobilePrintConfiguration(
                this.getString("Endpoint", null),
                this.getString("LogonName", null),
                this.getString("DisplayName", null),
                this.getBoolean("ForceAuthOnStartup", false)
            )
        }
    }
}
