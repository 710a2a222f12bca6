/*
 * LogzUtil controls the file side of Logz. It keeps an on/off flag in private shared preferences,
 * which Logz checks before every file write. It adds a header to the private log file when logging
 * is turned on and deletes the file when logging is turned off. It also zips the file into the
 * public Downloads folder and offers the zip through an ACTION_SEND intent. The zip step needs the
 * private file to exist, so it only works after logging has been enabled at least once.
 */
package com.vellevio.android.utilslibrary.logging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogzUtil {

	private static final String TAG = GenericUtils.tag(LogzUtil.class);

	private static final String LOGZ_PREFERENCES = "logzPreferences";
	private static final String LOGZ_ENABLED = "logzEnabled";

	/**
	 * Acts only on a real change: on to off deletes the private file, and off to on appends the
	 * start header. Setting the same value again leaves the file untouched.
	 */
	public static void setLogEnabled(Context context, boolean enabled) {
		boolean loggingStatusChanged = isLogEnabled(context) != enabled;

		if (loggingStatusChanged) {
			if (isLogEnabled(context) && !enabled) {
				deletePrivateLogFile(context);
			} else if (!isLogEnabled(context) && enabled) {
				initLogFile(context);
			}
		}
		// The flag is saved after the file action; commit writes it synchronously, so isLogEnabled
		// sees the new value once this returns.
		context.getSharedPreferences(LOGZ_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(LOGZ_ENABLED, enabled).commit();
	}

	/**
	 * Defaults to false, so nothing is written to the file until setLogEnabled(context, true) is
	 * called.
	 */
	public static boolean isLogEnabled(Context context) {
		return context.getSharedPreferences(LOGZ_PREFERENCES, Context.MODE_PRIVATE).getBoolean(
				LOGZ_ENABLED, false);
	}

	private static File getPublicLogFile() {
		File externalFilesDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return new File(externalFilesDir, Logz.PUBLIC_LOG_ZIP_NAME);
	}

	/**
	 * Replaces any earlier Logz.PUBLIC_LOG_ZIP_NAME in Downloads with a zip holding one entry, the
	 * private log. A missing private file raises an IOException from openFileInput, which passes
	 * to the caller.
	 */
	public static void zipAndCopyLogFileToDownloads(Context context) throws IOException {

		BufferedInputStream bufferedInputStream = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		ZipOutputStream zipOutputStream = null;

		try {
			deletePublicLogZip();
			createDownloadsFolderIfNecessary();
			fileOutputStream = new FileOutputStream(getPublicLogFile());
			zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

			// Copies in 4096-byte chunks, writing only the rc bytes each read returns.
			byte[] buf = new byte[4096];

			fileInputStream = context.openFileInput(Logz.PRIVATE_LOG_FILE_NAME);
			bufferedInputStream = new BufferedInputStream(fileInputStream, 4096);

			ZipEntry currentEntry = new ZipEntry(Logz.PRIVATE_LOG_FILE_NAME);
			zipOutputStream.putNextEntry(currentEntry);

			int rc = 0;
			while ((rc = bufferedInputStream.read(buf, 0, 4096)) != -1) {
				zipOutputStream.write(buf, 0, rc);
			}
		} finally {
			// Closing the outer streams also closes the file streams they wrap, which finishes the
			// zip entry and archive.
			GenericUtils.closeQuietly(TAG, bufferedInputStream);
			GenericUtils.closeQuietly(TAG, zipOutputStream);
		}

	}

	public static void deletePrivateLogFile(Context applicationContext) {
		applicationContext.deleteFile(Logz.PRIVATE_LOG_FILE_NAME);
	}

	public static void deletePublicLogZip() {

		File publicLogFile = getPublicLogFile();

		if (publicLogFile.exists()) {
			publicLogFile.delete();
		}

	}

	/**
	 * Appends rather than truncates, so any text already in the file stays in front of the header.
	 */
	private static void initLogFile(Context context) {
		OutputStream outputStream = null;

		try {
			outputStream = context.openFileOutput(Logz.PRIVATE_LOG_FILE_NAME,
															Context.MODE_PRIVATE
															| Context.MODE_APPEND);

			StringBuilder contentToWrite = new StringBuilder();
			contentToWrite.append("----- START OF LOG -----").append("\n").append("\n");

			outputStream.write(contentToWrite.toString().getBytes());
			outputStream.flush();

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			GenericUtils.closeQuietly(TAG, outputStream);
		}
	}

	/**
	 * Zips first, so the attachment holds the log as of this call; a zip failure shows a toast and
	 * no intent is started.
	 */
	public static void sendLogFileByMail(Context context) {

		try {

			zipAndCopyLogFileToDownloads(context);
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme error log file");

			// The authority string must match a FileProvider declared by the app, and the zip path
			// must be one that provider exposes.
			Uri fileUri = FileProvider.getUriForFile(context, "com.vellevio.android.corp.fileprovider", getPublicLogFile());

			emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			context.startActivity(emailIntent);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "Log zip could not be created.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * mkdir creates only the last directory level, and its result is ignored.
	 */
	private static void createDownloadsFolderIfNecessary() {

		File downloadsFolder = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		if (!downloadsFolder.exists()) {
			downloadsFolder.mkdir();
		}

	}
}
