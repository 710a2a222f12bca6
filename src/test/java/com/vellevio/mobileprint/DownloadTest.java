/*
 * Calls the library's DownloadRequester directly, after logging the device in against a
 * PrintServer stub that holds a 200000-byte random file. It checks complete, cancelled, cut-off,
 * changed and missing downloads. The download helper wraps each call: the cancel flag is the
 * lambda handed to the requester, a null status starts afresh, and a status read back through
 * storedStatus resumes. Progress percentages arrive in the progress list through the updates
 * callback. Most tests assert on the stored status, which is gone after a success and present
 * after an interrupted attempt.
 */
package com.vellevio.mobileprint;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.FileWasModifiedException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.download.DownloadRequester;
import com.vellevio.android.httplibrary.request.faulttolerant.download.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubs.PrintServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The resumable download as a library call (L5). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private PrintServer server;
	/**
	 * Filled in setUp from Random(1), so the bytes are the same on each run, and a byte-for-byte
	 * comparison exposes a truncated or mixed file.
	 */
	private final byte[] content = new byte[200000];
	private final List<Integer> progress = new ArrayList<>();
	private File folder;

	/**
	 * Only progress is recorded here. Success and failure are judged from the return value or
	 * exception of download instead.
	 */
	private final NetworkUpdateCallback updates = new NetworkUpdateCallback() {
		@Override
		public void onSuccess(String result) {
		}

		@Override
		public void onFailure(Exception e) {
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
		new Random(1).nextBytes(content);
		server.putFile("anna", "Documents", "big.bin", content);
		// The target folder is created up front, so the requester writes into an existing
		// directory.
		folder = new File(Device.app().getFilesDir(), "downloads");
		folder.mkdirs();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Downloads \Documents\big.bin into folder under the same name. status null starts a new
	 * download, a stored status resumes one, and cancel keeps its value for the whole call.
	 */
	private String download(DownloadStatus status, boolean cancel) throws Exception {
		return new DownloadRequester(Device.app(), CCSAccountManager.getInstance(), updates, () -> cancel)
				.download("\\Documents", "big.bin", folder.getPath(), "big.bin", null, status, true);
	}

	private DownloadStatus storedStatus() {
		return DownloadStatus.getStoredStatus(Device.app(), "\\Documents", "big.bin");
	}

	@Test
	public void aFileIsDownloadedWithProgress() throws Exception {
		// A file whose name differs only in case is placed in the folder first, and the last
		// assertion expects it to be gone afterwards.
		File older = new File(folder, "BIG.bin");
		Files.write(older.toPath(), new byte[]{1});
		String path = download(null, false);

		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
		// The final progress value reported must be 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertNull(storedStatus());
		assertFalse(older.exists()); // overwritten though its name differs in case
	}

	@Test
	public void aCancelledDownloadKeepsItsStateAndResumes() throws Exception {
		try {
			// Cancelled from the start, the call must throw IOException with this exact message
			// instead of returning a path.
			download(null, true);
			fail();
		} catch (IOException e) {
			assertEquals("Download was cancelled by user", e.getMessage());
		}
		assertNotNull(storedStatus());

		String path = download(storedStatus(), false);

		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void aDownloadCutOffResumesFromItsBytes() throws Exception {
		downloadCutOff();

		String path = download(storedStatus(), false);

		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
		// The resume is checked on the wire: the last request the stub saw must be the gui_1 GET
		// for big.bin, with the \Documents folder URL-encoded as %5CDocuments.
		assertTrue(server.requests().get(server.requests().size() - 1).startsWith("GET /gui_1/?fldr=%5CDocuments&fdn=big.bin"));
	}

	/** The connection breaks off after 50000 bytes: the download is incomplete and its state kept. */
	private void downloadCutOff() throws Exception {
		// The 50000-byte cut applies only to this first attempt. It is set back to 0 before the
		// tests make their resuming call.
		server.cutDownloadsAfter(50000);
		String path;
		try {
			path = download(null, false);
		} catch (IOException e) {
			// A thrown IOException leaves path null. A returned path would fail the assertNull
			// below, so only the exception passes.
			path = null;
		}
		assertNull(path);
		assertNotNull(storedStatus());
		server.cutDownloadsAfter(0);
	}

	@Test
	public void aFileChangedBetweenTwoPartsIsNotMixed() throws Exception {
		downloadCutOff();
		// One byte changes between the two parts. Resuming with the old stored status must throw
		// FileWasModifiedException instead of joining old and new bytes.
		byte[] changed = content.clone();
		changed[0]++;
		server.putFile("anna", "Documents", "big.bin", changed);

		try {
			download(storedStatus(), false);
			fail();
		} catch (FileWasModifiedException e) {
			// as it should
		}
	}

	@Test
	public void aMissingFileReportsItsError() throws Exception {
		try {
			// A missing file with no stored status must raise XCBStatusException carrying status
			// 2.
			new DownloadRequester(Device.app(), CCSAccountManager.getInstance(), updates, () -> false)
					.download("\\Documents", "missing.bin", folder.getPath(), "missing.bin", null, null, true);
			fail();
		} catch (XCBStatusException e) {
			assertEquals(2, e.getStatusCode());
		}
	}
}
