/*
 * Prints through the app's own print dialog against the stub server, with "anna" logged in before
 * each test. openPrintDialog shares a named PDF from OtherAppDocuments by ACTION_SEND and waits
 * for the dialog. print chooses a printer from the list and presses Print once the settings screen
 * shows it, and notificationText polls for a notification by id. The tests check the bytes that
 * reach the stub, success and error notifications, the remembered printer, and the Print button
 * without copies.
 */
package com.vellevio.mobileprint;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printing on a server printer (A12, A13). */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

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

	private void openPrintDialog() throws Exception {
		device.start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, OtherAppDocuments.document("named", "report.pdf", OtherAppDocuments.PDF)));
		device.waitForTop(PrintDialogActivity.class);
	}

	/** Chooses the server printer in the printer list and prints. */
	private void print(String printerName) {
		device.click(R.id.rl_prt_dlg_main_printer_select_container);
		device.tapText(printerName);
		// Waits until the settings screen is back with the chosen name and the Print button
		// present, so the click reaches the right view.
		device.waitFor("the settings", () -> device.texts().contains(printerName) && device.top().findViewById(R.id.b_prt_dlg_main_print_button) != null);
		device.click(R.id.b_prt_dlg_main_print_button);
	}

	private String notificationText(int id) {
		NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] notification = new Notification[1];
		// The one-element array lets the lambda keep the notification it found, so it is not
		// looked up twice.
		device.waitFor("notification " + id, () -> (notification[0] = shadowOf(notifications).getNotification(id)) != null);
		return String.valueOf(shadowOf(notification[0]).getContentText());
	}

	@Test
	public void aDocumentPrintedOnAServerPrinterReachesItAndThePrinterIsRemembered() throws Exception {
		openPrintDialog();

		print("Office 1st floor");

		device.waitFor("the printed job", () -> server.printed("P1").size() == 1);
		assertTrue(Arrays.equals(OtherAppDocuments.PDF, server.printed("P1").get(0)));
		assertEquals(Device.app().getString(R.string.prt_printing_notification_success, "Office 1st floor"), notificationText(441813));
		// Reopening the dialog must show the last printer already chosen.
		openPrintDialog();
		assertTrue(device.texts().contains("Office 1st floor"));
	}

	@Test
	public void printingErrorsShowTheirNotifications() throws Exception {
		openPrintDialog();
		print("Plotter");
		assertEquals(Device.app().getString(R.string.prt_error_driver_installation_failed), notificationText(441814));

		((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		openPrintDialog();
		device.click(R.id.rl_prt_dlg_main_printer_select_container);
		device.tapText("Reception");
		// Removes P2 after Reception is chosen but before Print is pressed, so the server no
		// longer knows the selected printer.
		server.removePrinter("P2");
		device.click(R.id.b_prt_dlg_main_print_button);
		assertEquals(Device.app().getString(R.string.prt_error_printer_not_found), notificationText(441814));

		((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		openPrintDialog();
		print("Basement");
		assertEquals(Device.app().getString(R.string.prt_printing_notification_failure, "Basement"), notificationText(441814));
	}

	@Test
	public void aFailedUploadFailsTheJob() throws Exception {
		openPrintDialog();
		// Failures are set after the dialog opens, so only the print upload is affected.
		server.failUploadChunks(0, 10);

		print("Office 1st floor");

		assertEquals(Device.app().getString(R.string.prt_printing_notification_failure, "Office 1st floor"), notificationText(441814));
		assertEquals(0, server.printed("P1").size());
	}

	@Test
	public void withoutCopiesNoPrinterEnablesPrinting() throws Exception {
		openPrintDialog();
		// An empty copies field must keep Print disabled even after a printer is chosen.
		device.type(R.id.et_copies, "");

		device.click(R.id.rl_prt_dlg_main_printer_select_container);
		device.tapText("Office 1st floor");

		device.waitFor("the settings", () -> device.texts().contains("Office 1st floor") && device.top().findViewById(R.id.b_prt_dlg_main_print_button) != null);
		assertTrue(!device.top().findViewById(R.id.b_prt_dlg_main_print_button).isEnabled());
	}
}
