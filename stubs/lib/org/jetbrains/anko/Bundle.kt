// Stand-in for anko-commons' bundleOf, which no registry here serves: the value types the app passes
// (null, String, Boolean, Parcelable) go into the Bundle under their keys.
package org.jetbrains.anko

import android.os.Bundle
import android.os.Parcelable

fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putString(key, null)
            is String -> bundle.putString(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            else -> throw IllegalArgumentException("Value of type ${value.javaClass.name} for key \"$key\" is not supported")
        }
    }
    return bundle
}
