package com.vellevio.mobileprint.errorhandling.dialog

import com.vellevio.android.utilslibrary.errorhandling.AbstractErrorDialogFragment
import org.jetbrains.anko.bundleOf

/**
 * Error dialog that finishes the activity and removes its task when confirmed
 */
class RemoveTaskErrorDialogFragment : AbstractErrorDialogFragment() {

    /**
     * Unlike a plain finish, this also drops the task from recents; activity!! throws if detached.
     */
    override fun onPositiveButtonClick() {
        dismiss()
        activity!!.finishAndRemoveTask()
    }

    companion object {

        const val TAG = "RemoveTaskErrorDialogFragment"

        /**
         * Creates a new instance of this dialog fragment
         *
         * @param message message to display in the dialog
         */
        fun newInstance(message: String) =
            RemoveTaskErrorDialogFragment().apply {
                // Arguments bundle keeps the message across fragment recreation.
                arguments = bundleOf(AbstractErrorDialogFragment.KEY_MESSAGE to message)
            }
    }
}
