/*
 * Plays the system print spooler against the app's print service under Robolectric. The anonymous
 * IPrintServiceClient records the printers the service adds or removes and serves job infos and
 * document bytes from the two maps. The helpers build on each other: bindPrintService hands the
 * service this client, discover binds and starts discovery, printer waits for a named printer,
 * queue submits a job, and waitForState and notificationText poll for results. Each test starts a
 * PrintServer stub, logs a user in through Device, discovers, then checks the printers offered,
 * jobs reaching the stub or Downloads, or notifications.
 */
package com.vellevio.mobileprint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;

import com.vellevio.mobileprint.printing.androidprint.service.MobilePrintPrintService;
import com.vellevio.mobileprint.printing.androidprint.ui.PrintServiceSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app in Android's print framework (A19-A21); the test is the system's print spooler. */
@RunWith(RobolectricTestRunner.class)
public class PrintServiceTest {

	private PrintServer server;
	private Device device;
	private IPrintService printService;
	private MobilePrintPrintService service;

	/** The print spooler's side: printers offered, jobs with their documents and states. */
	private final List<PrinterInfo> printers = Collections.synchronizedList(new ArrayList<>());
	private final Map<PrintJobId, PrintJobInfo> jobs = new ConcurrentHashMap<>();
	private final Map<PrintJobId, byte[]> documents = new ConcurrentHashMap<>();

	private final IPrintServiceClient spooler = new IPrintServiceClient.Stub() {
		@Override
		public List<PrintJobInfo> getPrintJobInfos() {
			return new ArrayList<>(jobs.values());
		}

		@Override
		public PrintJobInfo getPrintJobInfo(PrintJobId id) {
			return jobs.get(id);
		}

		@Override
		public boolean setPrintJobState(PrintJobId id, int state, String error) {
			// Only the state is recorded; the error text is dropped, and an id never queued would
			// throw a NullPointerException here.
			jobs.get(id).setState(state);
			return true;
		}

		@Override
		public boolean setPrintJobTag(PrintJobId id, String tag) {
			return true;
		}

		@Override
		public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
			// Robolectric's pipe is a file, and the caller closes its end when this returns
			try {
				new FileOutputStream(fd.getFileDescriptor()).write(documents.get(id));
			} catch (IOException e) {
				// IOException is checked and this override cannot declare it, so it is wrapped.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void setProgress(PrintJobId id, float progress) {
		}

		@Override
		public void setStatus(PrintJobId id, CharSequence status) {
		}

		@Override
		public void setStatusRes(PrintJobId id, int status, CharSequence appPackageName) {
		}

		@Override
		public void onPrintersAdded(ParceledListSlice added) {
			for (Object printer : added.getList()) {
				// Replaces any entry with the same PrinterId, so reporting P1 twice leaves one P1
				// entry holding the newer info.
				printers.removeIf(known -> known.getId().equals(((PrinterInfo) printer).getId()));
				printers.add((PrinterInfo) printer);
			}
		}

		@Override
		public void onPrintersRemoved(ParceledListSlice removed) {
			// The removed list holds PrinterIds, compared with each known printer's id.
			printers.removeIf(known -> removed.getList().contains(known.getId()));
		}

		@Override
		public void onCustomPrinterIconLoaded(PrinterId printerId, Icon icon) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void bindPrintService() throws Exception {
		service = Robolectric.setupService(MobilePrintPrintService.class);
		// onBind with the print service action returns the binder, and asInterface wraps it so the
		// test can call the service directly.
		printService = IPrintService.Stub.asInterface(service.onBind(new Intent("android.printservice.PrintService")));
		// Must come before discovery and queueing, because the service reports printers and job
		// states through this client.
		printService.setClient(spooler);
	}

	private void discover() throws Exception {
		bindPrintService();
		// The session is created before discovery starts; the empty list means no printers are
		// given priority.
		printService.createPrinterDiscoverySession();
		printService.startPrinterDiscovery(new ArrayList<>());
	}

	private PrinterInfo printer(String name) {
		// Waits until a printer of that name has been reported, then looks it up; names must match
		// exactly.
		device.waitFor("printer " + name, () -> printers.stream().anyMatch(printer -> printer.getName().equals(name)));
		return printers.stream().filter(printer -> printer.getName().equals(name)).findFirst().get();
	}

	private PrintJobId queue(PrinterInfo printer, byte[] document) throws Exception {
		PrintJobInfo info = new PrintJobInfo();
		PrintJobId id = new PrintJobId();
		info.setId(id);
		info.setLabel("report");
		info.setPrinterId(printer.getId());
		// Every queued job has the label "report", two copies, and A4 monochrome at 600 dpi with
		// no margins.
		info.setCopies(2);
		info.setState(PrintJobInfo.STATE_QUEUED);
		info.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setResolution(new PrintAttributes.Resolution("600dpi", "600 dpi", 600, 600))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
		info.setDocumentInfo(new PrintDocumentInfo.Builder("report.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build());
		// Both maps are filled before onPrintJobQueued, because the service reads the job and its
		// bytes back through getPrintJobInfo and writePrintJobData.
		jobs.put(id, info);
		documents.put(id, document);
		printService.onPrintJobQueued(info);
		return id;
	}

	private void waitForState(PrintJobId id, int state) {
		device.waitFor("job state " + state, () -> jobs.get(id).getState() == state);
	}

	private String notificationText(int id) {
		android.app.NotificationManager notifications = (android.app.NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		device.waitFor("notification " + id, () -> shadowOf(notifications).getNotification(id) != null);
		// String.valueOf turns missing content text into "null" rather than throwing.
		return String.valueOf(shadowOf(shadowOf(notifications).getNotification(id)).getContentText());
	}

	@Test
	public void discoveryOffersTheServerPrintersAndThePdfPrinter() throws Exception {
		device = Device.loggedIn(server, "anna");

		discover();

		// The Java literal is the name \\print01\Office 1st floor, backslashes escaped.
		PrinterInfo office = printer("\\\\print01\\Office 1st floor");
		assertEquals("P1", office.getId().getLocalId());
		assertEquals(PrintAttributes.MediaSize.ISO_A4, office.getCapabilities().getMediaSizes().get(0));
		PrinterInfo pdf = printer(Device.app().getString(R.string.pdf_store_printer_name));
		assertEquals(4, pdf.getCapabilities().getMediaSizes().size());
		// Counts the server printers and the PDF printer together.
		assertEquals(5, printers.size());
	}

	@Test
	public void withoutLogonOrPrintRightsTheUserIsTold() throws Exception {
		// A fresh Device with no account: discovery must post the no-logon notification, formatted
		// with the app name.
		device = new Device(new Bundle());
		discover();
		assertEquals(Device.app().getString(R.string.notification_no_logon_text, "MobilePrint"), notificationText(1449221015));

		// The second discover() binds a new service instance for the logged-in user.
		device = Device.loggedIn(server, "ben");
		discover();
		assertEquals(Device.app().getString(R.string.select_printing_disabled), notificationText(1449221016));
		// The printers list is shared by both discoveries in this test, so it must still be empty
		// after both.
		assertTrue(printers.isEmpty());
	}

	@Test
	public void aJobOnAServerPrinterIsPrintedThere() throws Exception {
		device = Device.loggedIn(server, "anna");
		discover();

		PrintJobId job = queue(printer("\\\\print01\\Office 1st floor"), OtherAppDocuments.PDF);

		waitForState(job, PrintJobInfo.STATE_COMPLETED);
		assertTrue(Arrays.equals(OtherAppDocuments.PDF, server.printed("P1").get(0)));
	}

	@Test
	public void aUserWhoMayNotKeepThePasswordPrintsWithTheTokenTheAppHolds() throws Exception {
		device = Device.loggedIn(server, "carl");
		discover();

		// Waits for the PDF printer to be reported before queueing on Reception.
		printer(Device.app().getString(R.string.pdf_store_printer_name));
		PrintJobId job = queue(printer("\\\\print01\\Reception"), OtherAppDocuments.PDF);

		waitForState(job, PrintJobInfo.STATE_COMPLETED);
		assertTrue(Arrays.equals(OtherAppDocuments.PDF, server.printed("P2").get(0)));
	}

	@Test
	public void thePdfPrinterStoresOnTheServerOrInDownloadsAsTheSettingsSay() throws Exception {
		device = Device.loggedIn(server, "anna");
		discover();
		PrinterInfo pdf = printer(Device.app().getString(R.string.pdf_store_printer_name));

		PrintJobId stored = queue(pdf, OtherAppDocuments.PDF);
		waitForState(stored, PrintJobInfo.STATE_COMPLETED);
		// The first job goes to the stub as a file in anna's "pdf" folder.
		List<String> names = server.fileNames("anna", "pdf");
		assertEquals(1, names.size());
		assertTrue(Arrays.equals(OtherAppDocuments.PDF, server.file("anna", "pdf", names.get(0))));

		PrintServiceSettingsActivity settings = Robolectric.setupActivity(PrintServiceSettingsActivity.class);
		// Clicking the checkbox on the service's settings screen makes the next PDF job save to
		// Downloads instead.
		settings.findViewById(R.id.show_dialog_checkbox).performClick();
		PrintJobId saved = queue(pdf, OtherAppDocuments.PDF);
		waitForState(saved, PrintJobInfo.STATE_COMPLETED);
		File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
		assertNotNull(downloads);
		// Exactly one file confirms that the first job did not also land in Downloads.
		assertEquals(1, downloads.length);
		assertTrue(Arrays.equals(OtherAppDocuments.PDF, java.nio.file.Files.readAllBytes(downloads[0].toPath())));
	}

	@Test
	public void aFailedUploadCancelsTheJob() throws Exception {
		device = Device.loggedIn(server, "anna");
		discover();
		// Makes the stub fail upload chunks, given the arguments 0 and 10, before the job is
		// queued.
		server.failUploadChunks(0, 10);

		PrintJobId job = queue(printer("\\\\print01\\Office 1st floor"), OtherAppDocuments.PDF);

		waitForState(job, PrintJobInfo.STATE_CANCELED);
		assertTrue(server.printed("P1").isEmpty());
	}
}
