package com.vellevio.mobileprint;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app's launcher activity on the Robolectric host. It prints the texts on the screen and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device device = new Device(new Bundle());
		device.launch();
		device.waitFor("the first screen", () -> !device.top().getClass().getSimpleName().equals("InitActivity"));
		System.out.println("Screen: " + device.top().getClass().getSimpleName());
		for (String text : device.texts()) {
			System.out.println("  " + text);
		}
		System.out.println("Screenshot: " + device.screenshot("start"));
	}
}
