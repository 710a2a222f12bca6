/*
 * Logz wraps android.util.Log so that each level method (v, d, i, w, e, wtf) can send a message to
 * logcat, to a private app log file, or both, chosen by the two boolean flags. The shorter
 * overloads write to logcat only. File writes go through one synchronized writer, which appends a
 * tab-separated line for each entry. It writes only while LogzUtil reports logging enabled.
 * setApplicationContext must run before any file write, because the writer uses the stored
 * context, package name and pid with no null check.
 */
package com.vellevio.android.utilslibrary.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Logz {

	private static final String TAG = GenericUtils.tag(Logz.class);

	/**
	 * Level codes written into each file line just before the slash and the tag.
	 */
	private static final String LVL_V = "V";
	private static final String LVL_D = "D";
	private static final String LVL_I = "I";
	private static final String LVL_E = "E";
	private static final String LVL_W = "W";
	private static final String LVL_WTF = "WTF";
	private static final String LOG_SEPARATOR = "\t";
	private static final String LOG_SLASH = "/";
	private static final String LOG_COLON = ":";
	/**
	 * These three fields stay null or 0 until setApplicationContext is called; every file line
	 * embeds the pid and package name captured then.
	 */
	private static String packageName;
	private static int pid;
	private static Context applicationContext;
	/**
	 * SimpleDateFormat is not thread-safe; it is used only inside the synchronized writer, so only
	 * one thread formats at a time.
	 */
	@SuppressLint("SimpleDateFormat")
	private static DateFormat sDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");

	/**
	 * LogzUtil reads, zips and deletes this same private file, so the name must stay shared
	 * between the two classes.
	 */
	public static final String PRIVATE_LOG_FILE_NAME = ".Logfile.txt";
	public static final String PUBLIC_LOG_ZIP_NAME = "Logfile.zip";


	/**
	 * Call this once with the application context before any file logging; the context is kept for
	 * the life of the process.
	 */
	public static void setApplicationContext(Context context) {
		applicationContext = context;
		packageName = applicationContext.getPackageName();
		pid = android.os.Process.myPid();
	}

	/**
	 * Reads the enabled flag from preferences on every call, so turning logging on or off takes
	 * effect on the next entry. synchronized keeps entries from different threads from
	 * interleaving.
	 */
	private static synchronized void writeToFileOutputStream(String level, String tag,
			String message, Throwable tr) {

		OutputStream outputStream = null;

		try {
			if (LogzUtil.isLogEnabled(applicationContext)) {
				// MODE_APPEND keeps earlier entries. The stream is opened and closed for every
				// entry, so each line is on disk once the call returns.
				outputStream = applicationContext.openFileOutput(PRIVATE_LOG_FILE_NAME,
						Context.MODE_PRIVATE | Context.MODE_APPEND);

				StringBuilder contentToWrite = new StringBuilder();
				// With pid 1234, tag Net and message ok, the line is the timestamp, then
				// "\t1234/<package>\tD/Net:\tok\n", followed by the stack trace text. That text is
				// empty when tr is null.
				contentToWrite.append(sDateFormat.format(System.currentTimeMillis()))
						.append(LOG_SEPARATOR).append(pid).append(LOG_SLASH).append(packageName)
						.append(LOG_SEPARATOR).append(level).append(LOG_SLASH).append(tag)
						.append(LOG_COLON).append(LOG_SEPARATOR).append(message).append("\n")
						.append(getStackTraceString(tr));

				// getBytes() uses the platform default charset.
				outputStream.write(contentToWrite.toString().getBytes());
				outputStream.flush();
			}
		} catch (IOException ioe) {
			// A write failure is only printed, so logging never throws to the caller.
			ioe.printStackTrace();
		} finally {
			// Runs even when logging is disabled, with outputStream still null.
			GenericUtils.closeQuietly(TAG, outputStream);
		}

	}

	/**
	 * Passes a null Throwable, which Log.getStackTraceString turns into an empty trace, so only
	 * the message line is written.
	 */
	private static synchronized void writeToFileOutputStream(String level, String tag, String message) {
		writeToFileOutputStream(level, tag, message, null);
	}

	/**
	 * Two-argument overloads at every level log to logcat only and never touch the file.
	 */
	public static void v(String tag, String msg) {
		v(tag, msg, true, false);
	}

	/**
	 * The two flags are independent: both true logs twice, and both false logs nothing.
	 */
	public static void v(String tag, String msg, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.v(tag, msg);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_V, tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		v(tag, msg, tr, true, false);
	}

	public static void v(String tag, String msg, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.v(tag, msg, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_V, tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		d(tag, msg, true, false);
	}

	public static void d(String tag, String msg, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.d(tag, msg);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_D, tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		d(tag, msg, tr, true, false);
	}

	public static void d(String tag, String msg, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.d(tag, msg, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_D, tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		i(tag, msg, true, false);
	}

	public static void i(String tag, String msg, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.i(tag, msg);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_I, tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		i(tag, msg, tr, true, false);
	}

	public static void i(String tag, String msg, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.i(tag, msg, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_I, tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, true, false);
	}

	public static void e(String tag, String msg, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.e(tag, msg);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_E, tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		e(tag, msg, tr, true, false);
	}

	public static void e(String tag, String msg, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.e(tag, msg, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_E, tag, msg, tr);
		}
	}

	public static void w(String tag, Throwable tr) {
		w(tag, tr, true, false);
	}

	/**
	 * The file gets an empty message with only the stack trace after the "W/tag:" prefix.
	 */
	public static void w(String tag, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.w(tag, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_W, tag, "", tr);
		}
	}

	public static void w(String tag, String msg) {
		w(tag, msg, true, false);
	}

	public static void w(String tag, String msg, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.w(tag, msg);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_W, tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		w(tag, msg, tr, true, false);
	}

	public static void w(String tag, String msg, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.w(tag, msg, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_W, tag, msg, tr);
		}
	}

	public static void wtf(String tag, String msg) {
		wtf(tag, msg, true, false);
	}

	public static void wtf(String tag, String msg, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.wtf(tag, msg);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_WTF, tag, msg);
		}
	}

	public static void wtf(String tag, Throwable tr) {
		wtf(tag, tr, true, false);
	}

	/**
	 * Like w(tag, tr), the file entry has an empty message followed by the trace.
	 */
	public static void wtf(String tag, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.wtf(tag, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_WTF, tag, "", tr);
		}
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		wtf(tag, msg, tr, true, false);
	}

	public static void wtf(String tag, String msg, Throwable tr, boolean logcat, boolean logToFile) {
		if (logcat) {
			Log.wtf(tag, msg, tr);
		}
		if (logToFile) {
			writeToFileOutputStream(LVL_WTF, tag, msg, tr);
		}
	}

	/**
	 * Goes straight to logcat with no file copy and returns Log.println's result.
	 */
	public static int println(int priority, String tag, String msg) {
		return Log.println(priority, tag, msg);
	}

	/**
	 * Delegates to Log, which returns an empty string for a null Throwable.
	 */
	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}
}
