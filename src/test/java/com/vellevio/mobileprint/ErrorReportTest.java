/*
 * Checks how errors reach the user while logged in on a PrintServer stub, both as ErrorEvents
 * posted on the default EventBus and as exceptions handed to ExceptionManager. postAndConfirm
 * posts an event, waits for its message, checks the class of the fragment tagged errorDialog and
 * confirms it. The test can then look at what each dialog type did to the activity. The second
 * test first closes the activity, then reads the notification and the account password after each
 * exception.
 */
package com.vellevio.mobileprint;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.errorhandling.SimpleErrorDialogFragment;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.utilslibrary.errorhandling.FinishApplicationActivity;
import com.vellevio.mobileprint.documents.SelectDocumentActivity;
import com.vellevio.mobileprint.errorhandling.ErrorEvent;
import com.vellevio.mobileprint.errorhandling.ExceptionManager;
import com.vellevio.mobileprint.errorhandling.dialog.FinishActivityErrorDialogFragment;
import com.vellevio.mobileprint.errorhandling.dialog.FinishAppErrorDialogFragment;
import com.vellevio.mobileprint.errorhandling.dialog.RemoveTaskErrorDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

	private PrintServer server;
	private Device device;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		device = Device.loggedIn(server, "anna");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The type is part of the message, so each dialog's text is distinct. The cast expects
	 * SelectDocumentActivity on top, which the test restores after each relaunch.
	 */
	private void postAndConfirm(int type, Class<?> dialogClass) {
		EventBus.getDefault().post(new ErrorEvent(type, "message " + type));
		device.waitFor("dialog " + type, () -> device.texts().contains("message " + type));
		assertTrue(dialogClass.isInstance(((SelectDocumentActivity) device.top()).getSupportFragmentManager().findFragmentByTag("errorDialog")));
		device.confirmDialog();
	}

	@Test
	public void errorEventsShowTheDialogOfTheirType() {
		// Type 1 leaves the activity in place. Types 2, 3 and 4 each leave no top activity, so the
		// test relaunches and waits before the next post.
		postAndConfirm(1, SimpleErrorDialogFragment.class);
		assertTrue(device.top() instanceof SelectDocumentActivity);

		postAndConfirm(2, FinishActivityErrorDialogFragment.class);
		assertNull(device.top());

		device.launch();
		device.waitForTop(SelectDocumentActivity.class);
		postAndConfirm(3, RemoveTaskErrorDialogFragment.class);
		assertNull(device.top());

		device.launch();
		device.waitForTop(SelectDocumentActivity.class);
		postAndConfirm(4, FinishAppErrorDialogFragment.class);
		assertNull(device.top());
		// Type 4 must also have opened FinishApplicationActivity.
		assertTrue(device.opened.contains(FinishApplicationActivity.class));

		device.launch();
		device.waitForTop(SelectDocumentActivity.class);
		// An AuthenticatorException is expected to appear on screen as the error_unknown text.
		ExceptionManager.getInstance().handleException(Device.app(), new AuthenticatorException());
		device.waitFor("the error", () -> device.texts().contains(Device.app().getString(R.string.error_unknown)));
	}

	@Test
	public void unheardLogonProblemsLogOutAndNotify() {
		// Finishing the activity and settling leaves nothing on screen when the exception is
		// handled.
		device.top().finish();
		device.settle();
		NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);

		ExceptionManager.getInstance().handleException(Device.app(), new LogonFailedException());

		// The notification is looked up by a fixed id. The same id is read after the
		// NotificationException, so the later one replaces this one.
		Notification notification = shadowOf(notifications).getNotification(1449221014);
		assertNotNull(notification);
		assertEquals(Device.app().getString(R.string.notification_no_logon_title), shadowOf(notification).getContentTitle());
		// A null stored password shows the logon failure logged the account out.
		assertNull(AccountManager.get(Device.app()).getPassword(new AccountHelper(Device.app()).getCortadoAccount()));

		ExceptionManager.getInstance().handleException(Device.app(), new NotificationException(2, 1, "Notification"));

		notification = shadowOf(notifications).getNotification(1449221014);
		assertEquals(Device.app().getString(R.string.error_account_locked), shadowOf(notification).getContentText());
	}
}
