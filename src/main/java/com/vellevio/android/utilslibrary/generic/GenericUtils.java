/*
 * Static helpers used across the library. They cover argument checks that throw
 * IllegalArgumentException, stream and array conversion, and date, size and stack-trace
 * formatting. They also handle file-name extensions and query the package manager for component
 * state and the version name. Every checkNonNullArg and checkCondition overload ends in the
 * two-argument checkCondition, which many of the other helpers call first. Booleans are exchanged
 * as the strings "0" and "1".
 */
package com.vellevio.android.utilslibrary.generic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Patterns;

import com.vellevio.android.utilslibrary.R;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class GenericUtils {

	/**
	 * Evaluates to "GenericUtils" and is the default log tag for closeQuietly and the stream
	 * helpers.
	 */
	private static final String TAG = tag(GenericUtils.class);
    public static final String STACK_TRACE_HEADER = "StackTrace:\n";
	
    public static final String VALUE_FALSE = "0";
    public static final String VALUE_TRUE = "1";

    private GenericUtils() {
	}

	public static <T> T checkNonNullArg(final T arg) {
		// The message is built from arg itself, so a failure reads "Argument is null, was: null".
		return checkNonNullArg(arg,
				"Argument is null, was: "  + arg);
	}

	@SafeVarargs
	public static <T> void checkNonNullArgs(final T... arguments) {
		// The array itself is checked first, then each element in order; the first null element
		// throws.
		checkNonNullArg(arguments);
		for (final T argument : arguments) {
			checkNonNullArg(argument);
		}
	}

	public static void checkCondition(final boolean condition) {
		checkCondition(condition, "Condition is false");
	}

	public static <T> T checkNonNullArg(final T arg,
			final String description) {
		checkCondition(arg != null, description);
		return arg;
	}

	public static void checkCondition(final boolean condition,
			final String description) {
		if (!condition) {
			// A null or empty description gives an exception with no message rather than an empty
			// one.
			throw TextUtils.isEmpty(description) ? new IllegalArgumentException()
					: new IllegalArgumentException(description);
		}
	}

	public static void assertTrue(boolean condition, String description) {
		if (!condition) {
			throw TextUtils.isEmpty(description) ? new IllegalStateException()
					: new IllegalStateException(description);
		}
	}

	public static void laundryException(Exception e) {
		// Unchecked exceptions are rethrown unchanged; checked ones return normally, and the
		// caller must still deal with them.
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
	}
	
	public static void closeQuietly(final Closeable... closeables) {
	    closeQuietly(TAG, closeables);
	}
	
	/**
	 * A null array and null entries are skipped; each close failure is logged under the given tag
	 * and the loop goes on, so later entries are still closed.
	 */
	public static void closeQuietly(final String tag, final Closeable... closeables) {
		if (closeables == null) {
			return;
		}
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception e) {
					// Ignore this exception;
					Logz.d(tag, "Error in closing file", e);
				}
			}
		}
	}

	public static <T> List<T> emptyIfNull(final List<T> list) {
		return list == null ? Collections.<T> emptyList() : list;
	}

	public static <T> Set<T> emptyIfNull(final Set<T> set) {
        return set == null ? Collections.<T> emptySet() : set;
    }

    /**
     * Returns null only when both arrays are null; a single null array counts as length 0. For
     * example, lengths 2 and 3 give a length-5 array with second starting at index 2.
     */
    public static <T> T[] concatArrays(final T[] first, final T[] second) {
		if (first == null && second == null) {
			return null;
		}
		int firstLength = 0;
		int secondLength = 0;
		Class<?> clazz = null;
		if (first != null) {
			firstLength = first.length;
			clazz = first.getClass();
		}
		if (second != null) {
			secondLength = second.length;
			// When both arrays are present, the component type of second wins.
			clazz = second.getClass();
		}
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(clazz.getComponentType(),
				firstLength + secondLength);
		for (int i = 0; i < firstLength; i++) {
			result[i] = first[i];
		}
		for (int i = 0; i < secondLength; i++) {
			result[firstLength + i] = second[i];
		}
		return result;
	}

	public static byte[] inputStreamToByteArray(final InputStream is) {
		if (is == null) {
			return null;
		}
		// Reads in 8192-byte chunks until read returns -1; the stream is not closed here.
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			int limit = -1;
			while ((limit = is.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, limit);
			}
			byteArrayOutputStream.flush();
		} catch (IOException e) {
			Logz.e(TAG, "Error converting input stream to byte array", e);
			// An IO error discards what was read so far and returns null, the same result as a
			// null stream.
			return null;
		}

		return byteArrayOutputStream.toByteArray();
	}

	public final static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public static String formatDate(Context context, long dateInMilliseconds) {
		checkNonNullArg(context);
		Date date = new Date(dateInMilliseconds);
		java.text.DateFormat dateFormat = DateFormat
				.getDateFormat(context.getApplicationContext());
		java.text.DateFormat timeFormat = DateFormat
				.getTimeFormat(context.getApplicationContext());
		// Date and time come from the platform's locale-aware formatters and are joined by a
		// single space.
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}

	public static String formatFileSize(final Context context,
			final long sizeInBytes) {
		// Negative sizes throw IllegalArgumentException before any formatting.
		checkCondition(sizeInBytes >= 0, "sizeInBytes must be >= 0");
		return Formatter.formatShortFileSize(
				context.getApplicationContext(), sizeInBytes);
	}

	public static String getStackTraceStringFromException(final Throwable throwable) {
		if (throwable == null) {
			// A null throwable gives an empty string with no header; otherwise the text is
			// "StackTrace:\n" followed by the printed trace.
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return GenericUtils.STACK_TRACE_HEADER + sw.toString();
	}

	public static String tag(Class<?> clazz) {
		checkNonNullArg(clazz);
		return clazz.getSimpleName();
	}

	public static String pkg(Class<?> clazz) {
		checkNonNullArg(clazz);
		return clazz.getPackage().getName();
	}
	
	public static String getExtension(String fileName) {
		checkNonNullArg(fileName);
		// split takes a regex, hence the escaped dot. "a.tar.gz" gives "gz", and "noext" gives "".
		// "a." also gives "" because split drops trailing empty strings.
		String[] splitted = fileName.split("\\.");
		if (splitted.length > 1) {
			return splitted[splitted.length - 1];
		} else {
			return "";
		}
	}
	
    public static String stripExtension (String fileName) {
        GenericUtils.checkNonNullArg(fileName);
        // Removes the last dot and the non-dot characters after it, so "a.tar.gz" becomes "a.tar";
        // "a." is unchanged because at least one character must follow the dot.
        return fileName.replaceFirst("[.][^.]+$", "");
	}

	public static void finishWithData(Activity activity, Intent data) {
		checkNonNullArg(activity);
		// The result is set before finish so that it is delivered; data may be null.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	public static long maxFreeMemory() {
		return Runtime.getRuntime().maxMemory() - usedMemory();
	}

	public static long usedMemory() {
		final Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	public static boolean isComponentEnabled(Context context,
			Class componentClass) {
		ComponentName componentName = new ComponentName(context,
				componentClass);

		int state = context.getPackageManager()
				.getComponentEnabledSetting(componentName);
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
			// Until it is changed at runtime, the manifest decides.
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES
						| PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.MATCH_DISABLED_COMPONENTS);
				// Searches activities, receivers, services and providers, including disabled ones,
				// for a declaration with the same class name; arrays the package info leaves null
				// are skipped.
				for (ComponentInfo[] components : new ComponentInfo[][]{info.activities, info.receivers, info.services, info.providers}) {
					for (int i = 0; components != null && i < components.length; i++) {
						if (components[i].name.equals(componentName.getClassName())) {
							return components[i].isEnabled();
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reached after an explicit runtime setting, or when the default state found no matching
		// declaration or the lookup failed; only an explicit ENABLED setting then counts as
		// enabled.
		return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}

	public static void setComponentEnabledState(Context context,
			Class componentClass, boolean isEnabled) {
		ComponentName componentName = new ComponentName(context,
				componentClass);
		setComponentEnabledState(context, componentName, isEnabled);
	}
	
	public static void setComponentEnabledState(Context context, ComponentName componentName, boolean isEnabled) {
		int enableFlag = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(componentName, enableFlag,
				PackageManager.DONT_KILL_APP);
	}

	public static String getStringFromInputStream(InputStream is) {
		try {
			StringBuilder builder = new StringBuilder();
			// Lines are joined without their line breaks, so "a\nb" yields "ab". The finally block
			// closes the stream, and the result is also written to the debug log.
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
			String result = builder.toString();
			Logz.d(TAG, result);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			GenericUtils.closeQuietly(is);
		}
	}
	
	public static boolean getStringAsBoolean(String maybeBoolean) throws IllegalArgumentException {
		// Only exact "0" or "1" are accepted; "true" or " 1" throw IllegalArgumentException, and
		// null throws NullPointerException from equals.
		if (maybeBoolean.equals(GenericUtils.VALUE_FALSE)
				|| maybeBoolean.equals(GenericUtils.VALUE_TRUE)) {
			return maybeBoolean.equals(GenericUtils.VALUE_TRUE);
		} else {
			throw new IllegalArgumentException("Argument must be \"" + GenericUtils.VALUE_FALSE + "\" or \"" + GenericUtils.VALUE_TRUE + "\"");
		}
	}

	public static String getVersionString(Context context) {
		StringBuilder builder = new StringBuilder();
		// The result reads "<localized label>: <versionName>"; if the package lookup fails, only
		// the label and colon are returned.
		builder.append(context.getString(R.string.version));
		builder.append(": ");
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			builder.append(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
	
	public static String getBooleanAsString(boolean bool) {
		return bool ? GenericUtils.VALUE_TRUE : GenericUtils.VALUE_FALSE;
	}
}
