package com.vellevio.mobileprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.PrintServer;
import stubs.PrinterDevice;

/**
 * The README's start: the print server stand-in and a printer stand-in in this process, the device on a Wi-Fi
 * network (SSID "office", the loopback address), then the app's launcher activity on the Robolectric host. The system property "steps" holds what the user does, separated by ";":
 * "type VIEW TEXT" (VIEW is a view id name; "$server" in TEXT stands for the stand-in's address),
 * "click VIEW", "tap TEXT" (the text on the screen, e.g. a list row), "see TEXT" (waits until it shows), "pause SECONDS", "menu ITEM" (an item of the drawer), "link URL" (another app opens the link), "open ACTIVITY" (the system opens that activity of the app), "pick FILE" (the
 * document picker the app opened returns the file), "send FILE" (another app sends the file), "wait ACTIVITY" (its
 * simple class name) and "shot NAME" (prints the texts on the screen and writes target/NAME.png). At the end the
 * screen is printed and written to target/start.png. The system property "restrictions" holds the app restrictions
 * a device administrator set before the start, as "KEY=VALUE,...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private Device device;

	@Test
	public void start() throws Exception {
		PrintServer server = PrintServer.start(Integer.getInteger("port", 0));
		System.out.println("Print server stand-in: " + server.address());
		// the printer stand-in on the device's Wi-Fi network (the loopback address); it announces itself meanwhile
		java.net.InetAddress wifi = java.net.InetAddress.getByName("127.0.0.1");
		PrinterDevice[] printer = new PrinterDevice[1];
		Thread printerStart = new Thread(() -> {
			try {
				printer[0] = new PrinterDevice("Office Laser", "HP", "LaserJet Pro M404", 9100, wifi);
				System.out.println("Printer stand-in \"Office Laser\" on port 9100");
			} catch (java.io.IOException e) {
				System.out.println("No printer stand-in: " + e);
			}
		});
		printerStart.start();
		try {
			Bundle restrictions = new Bundle();
			for (String restriction : System.getProperty("restrictions", "").split(",")) {
				String[] keyValue = restriction.trim().split("=", 2);
				if (keyValue[0].equals("ForceAuthOnStartup")) {
					restrictions.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
				} else if (keyValue.length == 2) {
					restrictions.putString(keyValue[0], keyValue[1].replace("$server", server.address()));
				}
			}
			device = new Device(restrictions);
			device.connectWifi("\"office\"", "00:11:22:33:44:55", wifi);
			device.launch();
			device.waitFor("the first screen", () -> !device.top().getClass().getSimpleName().equals("InitActivity"));
			for (String step : System.getProperty("steps", "").split(";")) {
				String[] words = step.trim().split(" ", 3);
				switch (words[0]) {
					case "type":
						device.type(id(words[1]), words.length > 2 ? words[2].replace("$server", server.address()) : "");
						break;
					case "open":
						for (android.content.pm.ActivityInfo activity : Device.app().getPackageManager()
								.getPackageInfo(Device.app().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
							if (activity.name.endsWith("." + words[1])) {
								device.start(new Intent().setClassName(Device.app(), activity.name));
							}
						}
						break;
					case "link":
						device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1].replace("$server", server.address()))));
						break;
					case "pick":
						device.returnFromExternal(android.app.Activity.RESULT_OK, new Intent().setData(otherAppDocument(words[1])));
						break;
					case "send":
						device.start(new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, otherAppDocument(words[1])));
						break;
					case "click":
						device.click(id(words[1]));
						break;
					case "menu":
						((NavigationView) device.top().findViewById(R.id.navigation)).getMenu().performIdentifierAction(id(words[1]), 0);
						break;
					case "tap":
						device.tapText(step.trim().substring(4).trim());
						break;
					case "see":
						String text = step.trim().substring(4).trim();
						device.waitFor(text, () -> device.texts().contains(text));
						break;
					case "pause":
						long end = System.currentTimeMillis() + 1000L * Integer.parseInt(words[1]);
						device.waitFor("the pause", () -> System.currentTimeMillis() > end);
						break;
					case "wait":
						device.waitFor(words[1], () -> device.top() != null && device.top().getClass().getSimpleName().equals(words[1]));
						break;
					case "shot":
						show(words[1]);
						break;
					case "":
						break;
					default:
						throw new IllegalArgumentException("unknown step: " + step);
				}
				device.settle();
			}
			show("start");
			android.app.NotificationManager notifications = (android.app.NotificationManager) Device.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			for (android.app.Notification notification : org.robolectric.Shadows.shadowOf(notifications).getAllNotifications()) {
				System.out.println("Notification: " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
						+ " - " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
			}
			for (String serverPrinter : server.printersWithJobs()) {
				for (byte[] job : server.printed(serverPrinter)) {
					System.out.println("Server printer " + serverPrinter + " received a job of " + job.length + " bytes");
				}
			}
			printerStart.join();
			for (byte[] job : printer[0] == null ? java.util.Collections.<byte[]>emptyList() : printer[0].jobs()) {
				System.out.println("Printer stand-in \"Office Laser\" received a job of " + job.length + " bytes");
			}
		} finally {
			server.stop();
			printerStart.join();
			if (printer[0] != null) {
				printer[0].stop();
			}
		}
	}

	/** The file, as another app (the document picker, a mail app) gives it: a content URI of its provider. */
	private static Uri otherAppDocument(String path) throws java.io.IOException {
		java.io.File file = new java.io.File(path);
		return OtherAppDocuments.document("named", file.getName(), java.nio.file.Files.readAllBytes(file.toPath()));
	}

	private static int id(String name) {
		return Device.app().getResources().getIdentifier(name, "id", Device.app().getPackageName());
	}

	private void show(String name) throws Exception {
		System.out.println("Screen: " + (device.top() == null ? "(none)" : device.top().getClass().getSimpleName()));
		Bundle given = device.top() == null ? null : device.top().getIntent().getExtras();
		if (given != null) {
			for (String key : given.keySet()) {
				System.out.println("  (given " + key + ": " + given.get(key) + ")");
			}
		}
		for (String text : device.texts()) {
			System.out.println("  " + text);
		}
		if (device.top() != null) {
			System.out.println("Screenshot: " + device.screenshot(name));
		}
	}
}
