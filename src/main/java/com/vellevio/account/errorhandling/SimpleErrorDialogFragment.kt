/*
 * Error dialog created by newInstance with its title and message in the arguments bundle; the
 * positive button just dismisses it.
 */
package com.vellevio.account.errorhandling

import com.vellevio.android.utilslibrary.errorhandling.AbstractErrorDialogFragment

import org.jetbrains.anko.bundleOf

class SimpleErrorDialogFragment: AbstractErrorDialogFragment() {
    /**
     * Replaces the base getter without its default title, so arguments must hold KEY_TITLE.
     */
    override val title: String
        get() = arguments.getString(KEY_TITLE)

    override fun onPositiveButtonClick() {
        dismiss()
    }

    companion object {
        const val TAG = "LoginErrorDialogFragment"

        fun newInstance(title: String, message: String): SimpleErrorDialogFragment {

            val fragment = SimpleErrorDialogFragment()
            fragment.arguments = bundleOf(KEY_TITLE to title, KEY_MESSAGE to message)
            return fragment
        }
    }
}
