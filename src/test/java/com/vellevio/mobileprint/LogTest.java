/*
 * Exercises the app's logging library under Robolectric. Each test turns logging on or off through
 * LogzUtil and writes entries with Logz. It then looks for the text in one of three places: a zip
 * copied to the public Downloads folder, a zip attached to a send intent through a content URI, or
 * nowhere while logging is off. The unzipped helper serves the first two tests and also checks the
 * zip's first entry name.
 */
package com.vellevio.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.vellevio.android.utilslibrary.logging.Logz;
import com.vellevio.android.utilslibrary.logging.LogzUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The log file, its zip in Downloads and the mail that offers it (L11). */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

	private final Context app = Device.app();

	/** On a device the public Downloads folder lies in external storage; the host keeps them apart. */
	@Before
	public void setUp() {
		// Makes Robolectric's external storage root the same directory as the public-directory
		// root, so the Downloads path LogzUtil writes to and the one this test builds resolve to
		// one place.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
	}

	/**
	 * Reads only the first zip entry, failing unless it is named after the private log file, and
	 * returns its bytes as UTF-8 text; any later entries are ignored. The try-with-resources also
	 * closes the stream passed in.
	 */
	private static String unzipped(InputStream zip) throws Exception {
		try (ZipInputStream in = new ZipInputStream(zip)) {
			assertEquals(Logz.PRIVATE_LOG_FILE_NAME, in.getNextEntry().getName());
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the current entry, which ends the copy.
			for (int read; (read = in.read(buffer)) != -1; ) {
				content.write(buffer, 0, read);
			}
			return content.toString("UTF-8");
		}
	}

	@Test
	public void theLogIsZippedToDownloads() throws Exception {
		LogzUtil.setLogEnabled(app, true);
		Logz.e("LogTest", "printer offline", true, true);

		LogzUtil.zipAndCopyLogFileToDownloads(app);

		// Built from Environment rather than taken from LogzUtil, so the test checks the actual
		// public Downloads location.
		File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Logz.PUBLIC_LOG_ZIP_NAME);
		String log = unzipped(new FileInputStream(zip));
		assertTrue(log.startsWith("----- START OF LOG -----"));
		// Expects each entry as a tab, the level letter and tag, a tab, then the message and a
		// newline.
		assertTrue(log.contains("\tE/LogTest:\tprinter offline\n"));
	}

	@Test
	public void theLogIsOfferedByMail() throws Exception {
		LogzUtil.setLogEnabled(app, true);
		Logz.i("LogTest", "job sent", false, true);

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LogzUtil.sendLogFileByMail(screen);

		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.vellevio.android.corp.fileprovider", log.getAuthority());
		// The attachment is read back through the app's content resolver, so the URI must be one a
		// registered provider can open.
		assertTrue(unzipped(app.getContentResolver().openInputStream(log)).contains("job sent"));
	}

	@Test
	public void nothingIsLoggedWhileLoggingIsOff() throws Exception {
		File log = new File(app.getFilesDir(), Logz.PRIVATE_LOG_FILE_NAME);
		Logz.i("LogTest", "before", true, true);
		assertFalse(log.exists());
		LogzUtil.setLogEnabled(app, true);
		Logz.i("LogTest", "while on", true, true);
		LogzUtil.setLogEnabled(app, false);
		Logz.i("LogTest", "after", true, true);
		// The entry written while logging was on must not survive: switching logging off is
		// expected to leave no log file.
		assertFalse(log.exists());
	}
}
