/*
 * Drives the app through its Device helper against a fresh PrintServer stub to check how documents
 * reach the print dialog: picked with the system document picker, shared or viewed from another
 * app, refused because of their type, or sent before anyone has logged in. setUp starts a new
 * server and launches the device before each test, and tearDown stops that server, so no server
 * state carries from one test to the next. The logIn and printDialogDocument helpers wait until a
 * given activity is on top. printDialogDocument then reads the Document the dialog was started
 * with, so the assertions check what the dialog actually received.
 */
package com.vellevio.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.vellevio.account.login.LoginActivity;
import com.vellevio.mobileprint.documents.Document;
import com.vellevio.mobileprint.documents.SelectDocumentActivity;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking a document on the device (A10) and receiving one from another app (A11). */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	private PrintServer server;
	private Device device;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		// The device is launched here, so each test begins with the app already running and with
		// no login done.
		device = new Device(new Bundle());
		device.launch();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The password is the user name followed by "-pass". The method waits until
	 * SelectDocumentActivity is the top activity and returns it, so callers can inspect its views.
	 */
	private SelectDocumentActivity logIn(String user) {
		device.logIn(server.address(), user, user + "-pass");
		return device.waitForTop(SelectDocumentActivity.class);
	}

	/**
	 * Reads the dialog currently on top and the Document passed under EXTRA_DOCUMENT in its start
	 * intent. This is how each step below checks the document it has just sent.
	 */
	private Document printDialogDocument() {
		PrintDialogActivity dialog = device.waitForTop(PrintDialogActivity.class);
		return dialog.getIntent().getParcelableExtra(PrintDialogActivity.EXTRA_DOCUMENT);
	}

	/**
	 * Every send uses the generic application/octet-stream type, so no extension asserted below
	 * can come from the intent's declared type.
	 */
	private static Intent send(Uri uri) {
		return new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, uri);
	}

	@Test
	public void aPickedDocumentOpensThePrintDialog() throws Exception {
		logIn("anna");
		assertTrue(device.texts().contains(Device.app().getString(R.string.select_description)));
		device.click(R.id.pickDocument);
		// The last intent the device handed to another app must be the picker that the click
		// launched.
		Intent picker = device.external.get(device.external.size() - 1);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

		// Comes back from the picker with a URI for report.pdf. The assertions then expect a local
		// file of that name in the document's path.
		device.returnFromExternal(Activity.RESULT_OK, new Intent().setData(OtherAppDocuments.document("named", "report.pdf", OtherAppDocuments.PDF)));

		Document document = printDialogDocument();
		assertEquals("report.pdf", document.getDocumentName());
		assertTrue(new File(document.getDocumentPath(), "report.pdf").isFile());
	}

	@Test
	public void printingDisabledUntilTheRightsAreRefreshed() {
		SelectDocumentActivity documents = logIn("ben");
		assertTrue(device.texts().contains(Device.app().getString(R.string.select_printing_disabled)));
		assertEquals(View.GONE, documents.findViewById(R.id.pickDocument).getVisibility());

		// The user's rights on the stub are changed and the screen is refreshed by hand. waitFor
		// polls because the pick button only turns VISIBLE once the refresh has gone through.
		server.setShow("ben", 0x40220);
		documents.onRefresh();

		device.waitFor("the pick button", () -> documents.findViewById(R.id.pickDocument).getVisibility() == View.VISIBLE);
	}

	@Test
	public void documentsFromOtherAppsOpenThePrintDialog() throws Exception {
		logIn("anna");

		// The "path" variant is expected to keep its location in the cache's other-app folder. The
		// "named" variant is expected to be copied into mobileprint/.temp under its own name.
		device.start(send(OtherAppDocuments.document("path", "notes.txt", "notes".getBytes())));
		Document withPath = printDialogDocument();
		assertEquals(new File(Device.app().getCacheDir(), "other-app").getPath(), withPath.getDocumentPath());

		device.start(send(OtherAppDocuments.document("named", "letter.txt", "letter".getBytes())));
		Document copied = printDialogDocument();
		assertEquals("letter.txt", copied.getDocumentName());
		assertTrue(copied.getDocumentPath().endsWith("mobileprint/.temp"));

		// The name "scan" has no extension and the intent type is octet-stream, yet pdf is
		// expected for both the nameless and the null-name variants.
		device.start(send(OtherAppDocuments.document("nameless", "scan", OtherAppDocuments.PDF)));
		assertEquals("pdf", printDialogDocument().getDocumentExtension());
		device.start(send(OtherAppDocuments.document("null-name", "scan", OtherAppDocuments.PDF)));
		assertEquals("pdf", printDialogDocument().getDocumentExtension());

		File file = OtherAppDocuments.file("plan.pdf", OtherAppDocuments.PDF);
		// A file URI from ACTION_VIEW is expected to be printed from its own folder, as the
		// parent-path assertion checks.
		device.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"));
		assertEquals(file.getParent(), printDialogDocument().getDocumentPath());
	}

	@Test
	public void aTypeTheServerRefusesShowsItsError() throws Exception {
		logIn("anna");

		// The stub refuses this type, and the app must show the
		// error_document_file_type_not_supported text.
		device.start(send(OtherAppDocuments.document("named", "tool.exe", "MZ".getBytes())));

		String message = Device.app().getString(R.string.error_document_file_type_not_supported);
		device.waitFor(message, () -> device.texts().contains(message));
	}

	@Test
	public void withoutAnAccountTheLoginComesFirst() throws Exception {
		// With no logIn, the share arrives without an account, and LoginActivity has to come to
		// the top.
		device.start(send(OtherAppDocuments.document("named", "report.pdf", OtherAppDocuments.PDF)));

		device.waitForTop(LoginActivity.class);
	}
}
