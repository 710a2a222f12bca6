/*
 * Carries a message and a type code that ErrorHandlingFragmentActivity maps to one of four dialog
 * kinds.
 */
package com.vellevio.mobileprint.errorhandling

class ErrorEvent(val type: Int, val message: String) {

    companion object {
        const val ERROR_DIALOG_TYPE_JUST_DISMISS = 1

        const val ERROR_DIALOG_TYPE_FINISH_ACTIVITY = 2

        const val ERROR_DIALOG_TYPE_REMOVE_TASK = 3

        const val ERROR_DIALOG_TYPE_FINISH = 4
    }
}
