/*
 * Parcelable value holding a server, user name, display name and force-auth flag, sent in intents
 * under KEY_CONFIGURATION. The parcel constructor reads fields in the same order writeToParcel
 * writes them, with the flag stored as 1 or 0, and CREATOR builds instances through that
 * constructor.
 */
package com.vellevio.mobileprint.configuration

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class MobilePrintConfiguration(
    val server: String?,
    val userName: String?,
    val displayName: String?,
    val forceAuth: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() == 1
    )

    val isValid
        get() = !(server.isNullOrBlank() && userName.isNullOrBlank() && displayName.isNullOrBlank() && !forceAuth)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(server)
        parcel.writeString(userName)
        parcel.writeString(displayName)
        parcel.writeInt(if (forceAuth) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val KEY_CONFIGURATION = "configuration"
        const val ACTION_NEW_CONFIGURATION = "mobileprint.action.NEW_CONFIGURATION"

        @JvmField
        val CREATOR = object : Parcelable.Creator<MobilePrintConfiguration> {
            override fun createFromParcel(parcel: Parcel): MobilePrintConfiguration {
                return MobilePrintConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<MobilePrintConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
