/*
 * Checks what the app shows at its first launch, with no print server started. A launch without an
 * account opens the manual login screen with an empty, editable server field and a disabled login
 * button. A device built with false as its second argument first shows the storage permission
 * screen, which goes on to login when granted, and explains and then closes the app when denied.
 */
package com.vellevio.mobileprint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.login.LoginActivity;
import com.vellevio.mobileprint.init.InitActivity;
import com.vellevio.mobileprint.permission.RuntimePermissionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithoutAccountOpensTheEmptyLoginScreen() {
		// The first-start logout runs before the launch, so the start finds no account.
		CCSAccountManager.getInstance().logoutIfFirstStartForCCSAccount(Device.app());
		Device device = new Device(new Bundle());
		device.launch();

		LoginActivity login = device.waitForTop(LoginActivity.class);
		// The login intent must carry a loginBundle whose keyConfigurationType is manual.
		assertEquals("manual", login.getIntent().getBundleExtra("loginBundle").getString("keyConfigurationType"));
		EditText server = login.findViewById(R.id.server);
		assertEquals("", server.getText().toString());
		assertTrue(server.isEnabled());
		assertFalse(login.findViewById(R.id.loginButton).isEnabled());
	}

	@Test
	public void storageAccessIsAskedForAndGoesOnOnceGranted() {
		Device device = new Device(new Bundle(), false);
		device.launch();
		device.waitForTop(RuntimePermissionCheckActivity.class);

		device.answerPermissionRequest(true);

		device.waitForTop(LoginActivity.class);
	}

	@Test
	public void deniedStorageAccessExplainsAndCloses() {
		Device device = new Device(new Bundle(), false);
		device.launch();
		device.waitForTop(RuntimePermissionCheckActivity.class);

		device.answerPermissionRequest(false);

		InitActivity init = device.waitForTop(InitActivity.class);
		assertTrue(device.texts().contains(init.getString(R.string.rp_permission_read_storage_required, init.getString(R.string.app_name))));
		((AlertDialog) device.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		device.settle();
		// After the neutral button is pressed and the device settles, no activity is left on top.
		assertNull(device.top());
	}
}
