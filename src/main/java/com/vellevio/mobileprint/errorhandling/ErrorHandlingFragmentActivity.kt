/*
 * Base activity that reacts to EventBus events while it is started. Error events are passed
 * through a Handler and shown as a dialog fragment chosen by type code. Authentication and
 * notification events both log out by launching InitActivity and removing the task, and the
 * notification's message is passed along.
 */
package com.vellevio.mobileprint.errorhandling

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.vellevio.account.errorhandling.SimpleErrorDialogFragment
import com.vellevio.android.utilslibrary.errorhandling.AbstractErrorDialogFragment
import com.vellevio.mobileprint.R
import com.vellevio.mobileprint.errorhandling.dialog.FinishActivityErrorDialogFragment
import com.vellevio.mobileprint.errorhandling.dialog.FinishAppErrorDialogFragment
import com.vellevio.mobileprint.errorhandling.dialog.RemoveTaskErrorDialogFragment
import com.vellevio.mobileprint.init.InitActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Registered")
open class ErrorHandlingFragmentActivity : AppCompatActivity() {

    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Handler is created on the main thread, so its callback runs on the main looper after
        // the EventBus dispatch has returned. It reports every message as handled, even when an
        // unknown type code yields no dialog.
        handler = Handler(Handler.Callback {
            val event: ErrorEvent = it.obj as ErrorEvent
            val errorDialog: AbstractErrorDialogFragment? = when (event.type) {
                ErrorEvent.ERROR_DIALOG_TYPE_JUST_DISMISS -> SimpleErrorDialogFragment.newInstance(getString(R.string.error_title), event.message)
                ErrorEvent.ERROR_DIALOG_TYPE_FINISH_ACTIVITY -> FinishActivityErrorDialogFragment.newInstance(event.message)
                ErrorEvent.ERROR_DIALOG_TYPE_REMOVE_TASK -> RemoveTaskErrorDialogFragment.newInstance(event.message)
                ErrorEvent.ERROR_DIALOG_TYPE_FINISH -> FinishAppErrorDialogFragment.newInstance(event.message)
                else -> null
            }

            errorDialog?.show(supportFragmentManager, "errorDialog")
            true
        })
    }

    /**
     * The activity is registered only between onStart and onStop, so events posted while it is
     * stopped do not reach it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticationEvent(event: AuthenticationEvent) {
        logout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: NotificationEvent) {
        logout(event.notifyMessage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: ErrorEvent) {
        // handler is set in onCreate, which always runs before onStart registers this subscriber.
        handler.sendMessage(handler.obtainMessage(0, event))
    }

    protected fun logout() {
        logout(null)
    }

    /**
     * Starts InitActivity with the flag set to true and the optional message, then finishes this
     * activity and removes its task.
     */
    private fun logout(message: String?) {
        startActivity(InitActivity.getIntent(this, true, message))
        finishAndRemoveTask()
    }

}
