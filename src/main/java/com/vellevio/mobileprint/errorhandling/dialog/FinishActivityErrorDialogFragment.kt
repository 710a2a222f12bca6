package com.vellevio.mobileprint.errorhandling.dialog

import com.vellevio.android.utilslibrary.errorhandling.AbstractErrorDialogFragment
import org.jetbrains.anko.bundleOf

/**
 * Error dialog that finishes the current activity when confirmed
 */
class FinishActivityErrorDialogFragment : AbstractErrorDialogFragment() {

    /**
     * Dismiss first, then finish the host; activity!! throws if the fragment is detached when
     * clicked.
     */
    override fun onPositiveButtonClick() {
        dismiss()
        activity!!.finish()
    }

    companion object {

        const val TAG = "FinishActivityErrorDialogFragment"

        /**
         * Creates a new instance of this dialog fragment
         *
         * @param message message to display in the dialog
         */
        fun newInstance(message: String) =
            FinishActivityErrorDialogFragment().apply {
                // Arguments bundle keeps the message across fragment recreation.
                arguments = bundleOf(AbstractErrorDialogFragment.KEY_MESSAGE to message)
            }
    }
}
