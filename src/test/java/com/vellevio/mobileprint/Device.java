package com.vellevio.mobileprint;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for the tests and the start: what the device and its user give the app (a
 * permission, restrictions), and the activity stack the system keeps: it opens each activity the app starts, pauses
 * the one below, and hands results back when an activity started for a result finishes. Intents for other apps
 * (links, the document picker) are kept in {@link #external}.
 */
public final class Device {

	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<>();
	/** Any activity seen: its shadow reads the starts that the whole app recorded. */
	private Activity anyActivity;
	public final List<Intent> external = new ArrayList<>();
	private final List<Entry> externalCallers = new ArrayList<>();
	/** Each activity the device opened, in order. */
	public final List<Class<? extends Activity>> opened = new ArrayList<>();

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A device whose user allowed storage access, with the given app restrictions (an empty bundle for none). */
	public Device(Bundle restrictions) {
		this(restrictions, true);
	}

	public Device(Bundle restrictions, boolean storageAllowed) {
		startNewProcess();
		if (storageAllowed) {
			shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		setRestrictions(restrictions);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// the system creates the service the app binds
		shadowOf(app()).setComponentNameAndServiceForBindService(new android.content.ComponentName(app(), PrinterRequestService.class),
				Robolectric.setupService(PrinterRequestService.class).onBind(null));
	}

	/** Robolectric keeps the app's classes between tests: a new process starts without their static state. */
	private static void startNewProcess() {
		String[][] singletons = {
				{"com.vellevio.account.ccs.CCSAccountManager", "instance", "cachedCCSAccount"},
				{"com.vellevio.mobileprint.permission.CheckRuntimePermission", "mInstance"},
				{"com.vellevio.mobileprint.errorhandling.ExceptionManager", "instance"},
				{"com.vellevio.mobileprint.printing.cortadoprint.database.PrinterSQLiteHelper", "instance"},
				{"com.vellevio.mobileprint.printing.cortadoprint.database.PrinterDriverRepository", "mInstance"},
				{"com.vellevio.mobileprint.printing.cortadoprint.database.PrinterAliasRepository", "mInstance"},
				{"com.vellevio.mobileprint.printing.cortadoprint.database.WifiPrinterRepository", "mInstance"},
				{"com.vellevio.mobileprint.printing.cortadoprint.database.SqliteSequenceRepository", "mInstance"},
				{"com.vellevio.mobileprint.printing.cortadoprint.database.LastUsedPrinterTableRepository", "mInstance"},
				{"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
		try {
			for (String[] singleton : singletons) {
				for (int i = 1; i < singleton.length; i++) {
					java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[i]);
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The other app (e.g. the document picker) that the last intent for another app opened returns this result. */
	public void returnFromExternal(int resultCode, Intent data) {
		Entry entry = externalCallers.get(externalCallers.size() - 1);
		shadowOf(entry.caller).callOnActivityResult(entry.requestCode, resultCode, data);
		settle();
	}

	/** The user answers the permission request of the top activity. */
	public void answerPermissionRequest(boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
		if (grant) {
			shadowOf(app()).grantPermissions(request.requestedPermissions);
		}
		top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		settle();
	}

	public void setRestrictions(Bundle restrictions) {
		RestrictionsManager restrictionsManager = (RestrictionsManager) app().getSystemService(Context.RESTRICTIONS_SERVICE);
		shadowOf(restrictionsManager).setApplicationRestrictions(restrictions);
	}

	/** A device administrator changes the app restrictions while the app runs. */
	public void changeRestrictions(Bundle restrictions) {
		setRestrictions(restrictions);
		app().sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
		settle();
	}

	/** The user starts the app from the launcher. */
	public Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Another app (or the system) starts this intent. */
	public Activity start(Intent intent) {
		open(intent, null, -1);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitForTop(Class<T> activityClass) {
		waitFor(activityClass.getSimpleName(), () -> activityClass.isInstance(top()));
		return (T) top();
	}

	/** Runs the main looper and the activity stack until the condition holds (other threads go on meanwhile). */
	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; on screen: " + texts());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// the device's clock goes on with the real one, so that delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Handles what is due now: started and finished activities. */
	public void settle() {
		boolean changed = true;
		while (changed) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			List<ShadowActivity.IntentForResult> started = new ArrayList<>();
			ShadowActivity.IntentForResult next;
			while (anyActivity != null && (next = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
				started.add(next);
			}
			while (shadowOf(app()).getNextStartedActivity() != null) {
				// the same starts, as the application records them
			}
			Collections.reverse(started);
			for (ShadowActivity.IntentForResult intentForResult : started) {
				open(intentForResult.intent, top(), intentForResult.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry entry = stack.get(i);
				if (entry.controller.get().isFinishing()) {
					close(entry);
					changed = true;
				}
			}
			if (!stack.isEmpty() && stack.get(stack.size() - 1).stopped) {
				Entry entry = stack.get(stack.size() - 1);
				entry.stopped = false;
				entry.controller.restart().resume();
				changed = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> activityClass = null;
		android.content.ComponentName component = intent.getComponent();
		if (component == null) {
			android.content.pm.ResolveInfo resolved = app().getPackageManager().resolveActivity(intent, 0);
			component = resolved == null ? null : new android.content.ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		}
		if (component != null && component.getPackageName().equals(app().getPackageName())) {
			try {
				activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		if (activityClass == null) {
			external.add(intent);
			externalCallers.add(new Entry(null, caller, requestCode));
			return;
		}
		int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		if ((intent.getFlags() & clearTask) == clearTask) {
			while (!stack.isEmpty()) {
				Entry entry = stack.remove(stack.size() - 1);
				destroy(entry);
			}
			caller = null;
		} else if (!stack.isEmpty() && !stack.get(stack.size() - 1).stopped) {
			Entry below = stack.get(stack.size() - 1);
			below.controller.pause().stop();
			below.stopped = true;
		}
		opened.add(activityClass);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
		stack.add(new Entry(controller, caller, requestCode));
		anyActivity = controller.get();
		controller.setup();
	}

	private void close(Entry entry) {
		stack.remove(entry);
		Activity activity = entry.controller.get();
		destroy(entry);
		if (entry.caller != null && entry.requestCode >= 0 && !entry.caller.isDestroyed()) {
			ShadowActivity finished = shadowOf(activity);
			shadowOf(entry.caller).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
		}
	}

	private void destroy(Entry entry) {
		if (!entry.stopped) {
			entry.controller.pause().stop();
		}
		entry.controller.destroy();
	}

	/** The user types the text into the view of the top activity. */
	public void type(int viewId, String text) {
		((TextView) top().findViewById(viewId)).setText(text);
		settle();
	}

	/** The user taps the view of the top activity. */
	public void click(int viewId) {
		top().findViewById(viewId).performClick();
		settle();
	}

	/** The user taps the text on the screen (a list row, a tab): the nearest clickable view around it takes the tap. */
	public void tapText(String text) {
		waitFor(text, () -> findText(top().getWindow().getDecorView(), text) != null);
		View view = findText(top().getWindow().getDecorView(), text);
		while (!view.isClickable() && !(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.isClickable()) {
			view.performClick();
		} else {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** The device is connected to the Wi-Fi network, at the address. */
	public void connectWifi(String ssid, String bssid, java.net.InetAddress address) {
		android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setInetAddress(address);
		shadowOf((android.net.wifi.WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** On the login screen, the user enters the server address and the credentials and taps the login button. */
	public void logIn(String address, String user, String password) {
		waitForTop(com.vellevio.account.login.LoginActivity.class);
		type(R.id.server, address);
		type(R.id.username, user);
		type(R.id.password, password);
		click(R.id.loginButton);
	}

	/** A device on which the user has logged in to the server and sees the document screen. */
	public static Device loggedIn(stubs.PrintServer server, String user) {
		Device device = new Device(new Bundle());
		device.launch();
		device.logIn(server.address(), user, user + "-pass");
		device.waitForTop(com.vellevio.mobileprint.documents.SelectDocumentActivity.class);
		return device;
	}

	/** The user confirms the dialog that shows. */
	public void confirmDialog() {
		((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The dialog in front of the top activity, if one shows. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts on the screen, top activity first, then a showing dialog. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (top() != null) {
			collectTexts(top().getWindow().getDecorView(), texts);
		}
		if (dialog() != null) {
			collectTexts(dialog().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0) {
				text = ((TextView) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen (the top activity, and a dialog over it) into target/name.png. */
	public File screenshot(String name) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		if (dialog() != null) {
			View dialogDecor = dialog().getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.save();
			canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
			canvas.restore();
		}
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
