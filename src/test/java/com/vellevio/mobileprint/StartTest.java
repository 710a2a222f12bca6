package com.vellevio.mobileprint;

import android.os.Bundle;
import android.widget.EditText;

import com.vellevio.account.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithoutAccountOpensTheEmptyLoginScreen() {
		Device device = new Device(new Bundle());
		device.launch();

		LoginActivity login = device.waitForTop(LoginActivity.class);
		assertEquals("manual", login.getIntent().getBundleExtra("loginBundle").getString("keyConfigurationType"));
		EditText server = login.findViewById(R.id.server);
		assertEquals("", server.getText().toString());
		assertTrue(server.isEnabled());
		assertFalse(login.findViewById(R.id.loginButton).isEnabled());
	}
}
