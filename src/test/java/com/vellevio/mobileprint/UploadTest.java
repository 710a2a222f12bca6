/*
 * Calls the fault-tolerant upload manager and the print-job upload directly, outside any screen,
 * against a per-test print server stub with a logged-in user. Every call reports through one
 * shared callback. The callback appends "success name" or "failure ExceptionClass" to results, and
 * every percentage to progress. The assertions follow each call right away, so they rely on the
 * upload having finished by the time the call returns.
 */
package com.vellevio.mobileprint;

import android.os.ParcelFileDescriptor;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.upload.FaultTolerantUploadManager;
import com.vellevio.mobileprint.printing.androidprint.service.CustomPrintJob;
import com.vellevio.mobileprint.printing.androidprint.service.CustomUpload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fault-tolerant upload as a library call (L6). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private PrintServer server;
	/**
	 * The order of entries matters: tests compare the whole list or an index such as 1 for the
	 * second upload.
	 */
	private final List<String> results = new ArrayList<>();
	private final List<Integer> progress = new ArrayList<>();

	private final NetworkUpdateCallback callback = new NetworkUpdateCallback() {
		@Override
		public void onSuccess(String result) {
			results.add("success " + result);
		}

		@Override
		public void onFailure(Exception e) {
			results.add("failure " + e.getClass().getSimpleName());
		}

		@Override
		public void publishProgressInPercent(int percent) {
			progress.add(percent);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		Device.loggedIn(server, "anna");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static File file(String name, int size) throws Exception {
		// The content is pseudo-random bytes seeded with the size, so a given size always gives
		// the same bytes; a size of 0 writes an empty file.
		byte[] content = new byte[size];
		new Random(size).nextBytes(content);
		File file = new File(Device.app().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file;
	}

	private void upload(File file, int overwrite) {
		// The local file goes under its own name into the remote folder Documents; overwrite is
		// passed through unchanged.
		new FaultTolerantUploadManager(Device.app(), callback, CCSAccountManager.getInstance())
				.uploadFile(file.getParent(), file.getName(), "Documents", file.getName(), overwrite);
	}

	private void assertStored(File file) throws Exception {
		// Compares the local bytes with what the stub stored for the user under Documents.
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(file.toPath()), server.file("anna", "Documents", file.getName())));
	}

	@Test
	public void aFileLargerThanAChunkIsSentInPartsWithProgress() throws Exception {
		// 7 × 1024 × 1024 = 7,340,032 bytes; besides success, the last progress value reported
		// must be 100.
		File file = file("big.bin", 7 * 1024 * 1024);

		upload(file, 1);

		assertEquals(Arrays.asList("success big.bin"), results);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertStored(file);

		// An empty file must succeed too, as the second entry of results.
		File empty = file("empty.txt", 0);
		upload(empty, 1);
		assertEquals("success empty.txt", results.get(1));
		assertStored(empty);
	}

	@Test
	public void anInterruptedUploadGoesOnInItsTransaction() throws Exception {
		File file = file("big.bin", 7 * 1024 * 1024);
		// The server is set to fail upload chunks. The upload must still succeed and stay in one
		// transaction, so the log holds exactly one transaction request.
		server.failUploadChunks(1, 1);

		upload(file, 1);

		assertEquals(Arrays.asList("success big.bin"), results);
		assertStored(file);
		long transactions = server.requests().stream().filter(request -> request.startsWith("GET /gui_3/transaction/")).count();
		assertEquals(1, transactions);
	}

	@Test
	public void aRefusedUploadEndsWithOneFailure() throws Exception {
		File file = file("small.txt", 100);
		upload(file, 1);
		results.clear();

		// The first upload stored small.txt; this one with overwrite 0 meets the existing file and
		// must end with exactly one failure, an XCBStatusException.
		upload(file, 0);

		assertEquals(Arrays.asList("failure XCBStatusException"), results);
	}

	@Test
	public void aPrintJobStreamIsUploadedInItsTransaction() throws Exception {
		File file = file("job.pdf", 5000);
		CustomPrintJob job = new CustomPrintJob();
		// The job reads through a read-only descriptor on the file, with its data size set to the
		// file length.
		job.setFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
		job.setDataSize(file.length());
		CustomUpload upload = new CustomUpload(Device.app(), CCSAccountManager.getInstance().getCCSAccount(Device.app()), "\\pdf", job, callback);

		upload.uploadStream();

		// The stream upload is stored under the pdf folder with the name the upload object
		// reports.
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(file.toPath()), server.file("anna", "pdf", upload.getFilename())));
		assertEquals(100, (int) progress.get(progress.size() - 1));

		// the print file can't be written where the print folder should be
		file(".print", 1);
		new CustomUpload(Device.app(), CCSAccountManager.getInstance().getCCSAccount(Device.app()), "\\pdf", job, callback).uploadFile();
		// results must hold only this failure, so the earlier uploadStream call added no entry to
		// it.
		assertEquals(Arrays.asList("failure FileNotFoundException"), results);
	}
}
