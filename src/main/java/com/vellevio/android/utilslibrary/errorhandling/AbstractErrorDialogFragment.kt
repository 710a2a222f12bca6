/*
 * Base error dialog that builds an alert from the title and message in its arguments bundle and
 * routes the positive button to the abstract hook. Subclasses may replace the title getter, and
 * show will not add a second fragment under a tag that is already present.
 */
package com.vellevio.android.utilslibrary.errorhandling

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager

import com.vellevio.android.utilslibrary.R

abstract class AbstractErrorDialogFragment : DialogFragment() {

    abstract fun onPositiveButtonClick()

    open val title: String
        get() = arguments.getString(KEY_TITLE, getString(R.string.error_title))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.Cortado_Material_Light_Dialog_Alert)
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(arguments.getString(KEY_MESSAGE))
        dialogBuilder.setPositiveButton(getText(R.string.app_ok)) { _, _ -> onPositiveButtonClick() }

        val dialog = dialogBuilder.create()
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    // Avoids showing a second dialog with the same tag
    override fun show(manager: FragmentManager?, tag: String?) {
        if (manager?.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }

    companion object {
        const val KEY_TITLE = "keyTitle"
        const val KEY_MESSAGE = "keyMessage"
    }
}
