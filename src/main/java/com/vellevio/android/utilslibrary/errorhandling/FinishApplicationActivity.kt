/*
 * Empty activity that finishes and removes its own task as soon as it is created; createIntent
 * launches it into a freshly cleared task that stays out of recents.
 */
package com.vellevio.android.utilslibrary.errorhandling

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class FinishApplicationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, FinishApplicationActivity::class.java)
            // NEW_TASK lets a non-activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }
}
