package com.vellevio.mobileprint.errorhandling.dialog

import com.vellevio.android.utilslibrary.errorhandling.AbstractErrorDialogFragment
import com.vellevio.android.utilslibrary.errorhandling.FinishApplicationActivity
import org.jetbrains.anko.bundleOf

/**
 * Error dialog that closes the whole app when confirmed
 */
class FinishAppErrorDialogFragment : AbstractErrorDialogFragment() {

    /**
     * The app is closed by starting FinishApplicationActivity before this task is removed;
     * activity!! throws if the fragment is detached.
     */
    override fun onPositiveButtonClick() {
        dismiss()
        val intent = FinishApplicationActivity.createIntent(activity!!)
        startActivity(intent)
        activity!!.finishAndRemoveTask()
    }

    companion object {

        /**
         * Differs from the class name, so look the fragment up by this constant.
         */
        const val TAG = "FinishErrorDialogFragment"

        /**
         * Creates a new instance of this dialog fragment
         *
         * @param message message to display in the dialog
         */
        fun newInstance(message: String) =
            FinishAppErrorDialogFragment().apply {
                arguments = bundleOf(AbstractErrorDialogFragment.KEY_MESSAGE to message)
            }
    }
}
