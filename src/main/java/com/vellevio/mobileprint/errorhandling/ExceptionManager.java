/*
 * Converts exceptions into events on the default EventBus and handles the events nobody subscribed
 * to. handleException logs the exception and posts one of three events: an AuthenticationEvent for
 * logon failures, a NotificationEvent carrying the server's reason and a localized message, or an
 * ErrorEvent of type ERROR_DIALOG_TYPE_FINISH for everything else. The messages come from
 * getErrorMessage. The singleton registers itself on the bus when it is constructed, so
 * getInstance must have been called before events are posted. Only then does onNoSubscriberEvent
 * receive the bus's NoSubscriberEvent. For an unhandled authentication or notification event, it
 * logs out the CCS account and shows a status-bar notification that reopens InitActivity.
 */
package com.vellevio.mobileprint.errorhandling;

import android.accounts.AuthenticatorException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.application.App;
import com.vellevio.mobileprint.init.InitActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ExceptionManager{
	private static final String TAG = GenericUtils.tag(ExceptionManager.class);
	private static final String PKG = GenericUtils.pkg(ExceptionManager.class);

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static ExceptionManager instance;
	/**
	 * Intent extra key, prefixed with this class's package name.
	 */
	public static final String EXTRA_EXCEPTION = PKG + ".extra_exception";
	
    /**
     * NotificationManager.notify uses this fixed ID each time, so a new notification replaces the
     * previous one instead of stacking beside it.
     */
    private static final int ID_AUTHENTICATION_NOTIFICATION = 1449221014;

	public static ExceptionManager getInstance() {
		if (instance == null) {
			instance = new ExceptionManager();
		}
		return instance;
	}

	private ExceptionManager(){
		// Registering here lets onNoSubscriberEvent receive the NoSubscriberEvent that EventBus
		// posts when an event reaches no subscriber.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			EventBus.getDefault().unregister(this);
		} finally {
			super.finalize();
		}
	}

	/**
	 * The type checks run in order, so a LogonFailedException always becomes an
	 * AuthenticationEvent even if it matches a later type. The context is used only to resolve
	 * message strings.
	 */
	public void handleException(Context context, Exception exception) {
		GenericUtils.checkNonNullArg(exception);
		Logz.w(TAG, exception, false, true);
		if(exception instanceof LogonFailedException){
			EventBus.getDefault().post(new AuthenticationEvent(exception));
		}else if (exception instanceof NotificationException){                            
			EventBus.getDefault().post(new NotificationEvent(exception, ((NotificationException)exception).getReason(), this.getErrorMessage(context, exception)));	
		}else{
			EventBus.getDefault().post(new ErrorEvent(ErrorEvent.ERROR_DIALOG_TYPE_FINISH, this.getErrorMessage(context, exception)));
		}
	}
	
	/**
	 * For use where no context is available: only logon failures are posted. The return value
	 * tells the caller whether the exception was taken over, so false means the caller must handle
	 * it.
	 */
	public boolean handleGlobalException(Exception exception) {
		GenericUtils.checkNonNullArg(exception);
		if(exception instanceof LogonFailedException){
			EventBus.getDefault().post(new AuthenticationEvent(exception));
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * MAIN thread mode ensures the notification is built and issued on the main thread, whatever
     * thread posted the original event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoSubscriberEvent(NoSubscriberEvent event) {
		// The application context is used because the unhandled event may arrive when no activity
		// is showing.
		Context applicationContext = App.getInstance().getApplicationContext();
        NotificationManager notificationManager =
               (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Authentication or notification events nobody handled end up as a status bar notification
        Object originalEvent = event.originalEvent;
        if (notificationManager != null && originalEvent instanceof AuthenticationEvent || originalEvent instanceof NotificationEvent) {
			//logout Account in the background
			CCSAccountManager.getInstance().logoutCCSAccount(applicationContext);

			// Issue the notification
			Notification notification = getAuthenticationNotification(applicationContext, event.originalEvent);
			// Because the ID is constant, a second unhandled event updates the existing
			// notification rather than adding one.
			notificationManager.notify(ID_AUTHENTICATION_NOTIFICATION, notification);
        }
    }
	
    @SuppressWarnings("deprecation")
	private Notification getAuthenticationNotification(Context context, Object originalEvent) {
		Notification.Builder builder = new Notification.Builder(context);
		String notifyMessage = null;
		if (originalEvent instanceof NotificationEvent) {
			NotificationEvent notificationEvent = (NotificationEvent) originalEvent;
			notifyMessage = notificationEvent.getNotifyMessage();
			builder.setContentText(context.getString(R.string.error_account_locked));  
		}else{
			builder.setContentTitle(context.getString(R.string.notification_no_logon_title));
			builder.setContentText(context.getString(R.string.notification_no_logon_text, context.getString(R.string.app_name)));
		}

		Intent intent = InitActivity.Companion.getIntent(context, true, notifyMessage);
		
		// Start the init screen in a fresh task, replacing any existing one
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// With request code 0 and flags 0, PendingIntent returns any existing PendingIntent for an
		// equal intent unchanged, and extras are not part of that equality.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.drawable.icon_status_bar);
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);
		
		return builder.build();
	}
    
	/**
	 * The first matching branch decides the result. For example, a ConnectFailedException yields
	 * error_connection_failed, and any unmatched type falls through to error_unknown.
	 */
	private String getErrorMessage(Context context, Exception e) {
		String errorMessage;
		
		e.printStackTrace();
		if (e instanceof AuthenticatorException) {
			// An UnknownHostException mentioned in the message is reported as a connection
			// failure; any other authenticator error is reported as unknown.
			if (e.getMessage() != null && e.getMessage().contains("UnknownHostException")) {
				errorMessage = context.getString(R.string.error_connection_failed);
			} else {
				errorMessage = context.getString(R.string.error_unknown);
			}
		} else if (e instanceof ConnectFailedException) {
			errorMessage = context.getString(R.string.error_connection_failed);
		} else if (e instanceof IOException) {
			String message = e.getMessage();
			if (message != null && message.contains("UnknownHostException")) {
				errorMessage = context.getString(R.string.error_connection_failed);
			} else {
				errorMessage = context.getString(R.string.error_unknown);
			}
		} else if (e instanceof HttpResponseException) {
			HttpResponseException responseException = (HttpResponseException) e;
			// Only HTTP 503 maps to server_error_not_found; every other response code gives
			// error_unknown.
			if (responseException.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
				errorMessage = context.getString(R.string.server_error_not_found);
			} else {
				errorMessage = context.getString(R.string.error_unknown);
			}
		} else if (e instanceof XCBStatusException) {
			XCBStatusException exception = (XCBStatusException) e;
			// The XCB status code is formatted into the message text.
			errorMessage = context.getString(R.string.error_xcb_status, exception.getStatusCode());
		} else if (e instanceof NotificationException) {
			NotificationException notificationException = (NotificationException) e;
			// The reason constants are strings and are parsed to long on each comparison. A reason
			// matching none of the three falls back to the account-locked message.
			if (notificationException.getReason() == Long.parseLong(ServerParams.NOTIFY_REASON_LOCK_MAX_LOGON_COUNT)) {
				errorMessage = context.getString(R.string.error_logon_count_maxed);
			} else if (notificationException.getReason() == Long.parseLong(ServerParams.NOTIFY_REASON_LOCK_BY_ADMIN)) {
				errorMessage = context.getString(R.string.error_account_locked);
			} else if (notificationException.getReason() == Long.parseLong(ServerParams.NOTIFY_REASON_LOCK_MAX_DEVICE_COUNT_REACHED)) {
				errorMessage = context.getString(R.string.error_max_device_count_reached, context.getString(R.string.app_name));
			} else {
				errorMessage = context.getString(R.string.error_account_locked);
			}
		}  else {
			errorMessage = context.getString(R.string.error_unknown);
		}

		return errorMessage;
	}
}
