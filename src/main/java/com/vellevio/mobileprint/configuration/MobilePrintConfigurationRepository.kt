/*
 * Maps a configuration to four preference entries and rebuilds it from them; clearConfiguration
 * removes every entry in the file, including any other keys stored there.
 */
package com.vellevio.mobileprint.configuration

import android.content.Context

/**
 * Stores configuration data in private shared preferences
 */
class MobilePrintConfigurationRepository(val context: Context) {
    private val preferenceName = "configurationPreference"

    private val keyServer = "configurationServer"
    private val keyUserName = "configurationUserName"
    private val keyDisplayName = "configurationDisplayName"
    private val keyForceAuth = "configurationForceAuth"

    private val preference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    fun saveConfiguration(configuration: MobilePrintConfiguration) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preference.edit()
            .putString(keyServer, configuration.server)
            .putString(keyUserName, configuration.userName)
            .putString(keyDisplayName, configuration.displayName)
            .putBoolean(keyForceAuth, configuration.forceAuth)
            .apply()
    }

    /**
     * Never actually returns null: with nothing stored it yields an all-null configuration whose
     * isValid is false.
     */
    fun getConfiguration(): MobilePrintConfiguration? =
        MobilePrintConfiguration(
            preference.getString(keyServer, null),
            preference.getString(keyUserName, null),
            preference.getString(keyDisplayName, null),
            preference.getBoolean(keyForceAuth, false)
        )

    fun clearConfiguration() {
        preference.edit().clear().apply()
    }
}
