/*
 * Drives the login screen end to end against a local PrintServer stub, started before each test
 * and stopped after it. The tests cover four things: a good login stores the account, password,
 * server URL and an auth token; a result that arrives while another screen covers the login screen
 * still takes effect on return; each server error and lock reason shows its own string resource;
 * and the drawer opens its links and shows its footer texts. assertLoginError is the shared path
 * for every error case.
 */
package com.vellevio.mobileprint;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.login.LoginActivity;
import com.vellevio.account.login.LoginFinishedEvent;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.mobileprint.documents.SelectDocumentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private PrintServer server;
	private Device device;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the stub pick a free port; address() and url() then report the one it chose.
		server = PrintServer.start(0);
		device = new Device(new Bundle());
		// Each test begins from the launched app, with the login screen expected on top.
		device.launch();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginStoresTheAccountAndOpensTheDocumentScreen() {
		device.logIn(server.address(), "anna", "anna-pass");

		device.waitForTop(SelectDocumentActivity.class);
		AccountHelper accountHelper = new AccountHelper(Device.app());
		Account account = accountHelper.getCortadoAccount();
		assertEquals("anna", account.name);
		// The stored server is the full URL, although the user typed only the address.
		assertEquals(server.url(), accountHelper.getAccountUserData("keyAccountServer"));
		assertEquals("anna-pass", AccountManager.get(Device.app()).getPassword(account));
		String token = AccountManager.get(Device.app()).peekAuthToken(account, "ccs");
		// Checks that the last request the stub recorded ends in "basic".
		assertTrue(server.requests().get(server.requests().size() - 1).endsWith("basic"));
		assertNotNull(token);
		// The CCS account singleton must hold the same URL as its host, so the login also reaches
		// that configuration.
		assertEquals(server.url(), CCSAccountManager.getInstance().getCCSAccount(Device.app()).getConfiguration().getSystemConfiguration().getHostEx());
	}

	@Test
	public void aLoginThatEndsWhileTheScreenIsPausedShowsOnReturn() {
		Activity login = device.waitForTop(LoginActivity.class);
		device.type(R.id.server, server.address());
		device.type(R.id.username, "anna");
		device.type(R.id.password, "anna-pass");
		// Starting a plain Activity covers the login screen, so the login result arrives while
		// that screen is paused.
		device.start(new Intent().setClassName(Device.app(), Activity.class.getName()));

		// The click goes to the login activity kept in login, not to the screen now on top.
		login.findViewById(R.id.loginButton).performClick();
		// The result is a sticky EventBus event, so it stays available after the login finishes in
		// the background.
		device.waitFor("the login", () -> EventBus.getDefault().getStickyEvent(LoginFinishedEvent.class) != null);
		// Finishing the covering screen resumes the login screen, which must then move on to the
		// document screen.
		device.top().finish();

		device.waitForTop(SelectDocumentActivity.class);
	}

	@Test
	public void loginErrorsShowTheirTexts() throws Exception {
		assertLoginError(server.address(), "anna", "wrong", R.string.error_invalid_credentials);
		// The reserved .invalid domain never resolves, which gives the not-responding message.
		assertLoginError("unknown-host.invalid", "anna", "anna-pass", R.string.error_server_not_responding);
		// A second stub on another free port with a different keystore, expected to give the SSL
		// error; finally stops it even when the assertion fails.
		PrintServer untrusted = new PrintServer(0, "target/untrusted-keystore.p12");
		try {
			assertLoginError(untrusted.address(), "anna", "anna-pass", R.string.error_ssl_error);
		} finally {
			untrusted.stop();
		}
		// Licensing is switched off last because it stays off on this server for the rest of the
		// test.
		server.setLicensed(false);
		assertLoginError(server.address(), "anna", "anna-pass", R.string.error_no_license_found);
	}

	@Test
	public void lockReasonsShowTheirTexts() {
		assertLoginError(server.address(), "dora", "dora-pass", R.string.error_account_locked);
		// Each lock value set on the stub must produce its own message.
		server.lock("anna", 2);
		assertLoginError(server.address(), "anna", "anna-pass", R.string.error_logon_count_maxed);
		server.lock("anna", 1024);
		assertLoginError(server.address(), "anna", "anna-pass", R.string.error_max_device_count_reached);
	}

	@Test
	public void drawerOpensTheLinksAndShowsCopyrightAndVersion() {
		LoginActivity login = device.waitForTop(LoginActivity.class);
		NavigationView navigation = login.findViewById(R.id.navigation);
		int[] items = {R.id.navigation_about, R.id.navigation_data_protection, R.id.navigation_imprint, R.id.navigation_help};
		int[] links = {R.string.link_about, R.string.link_data_protection, R.string.link_imprint, R.string.link_help};
		// items and links are parallel arrays: the menu item at index i must open the link at
		// index i.
		for (int i = 0; i < items.length; i++) {
			navigation.getMenu().performIdentifierAction(items[i], 0);
			device.settle();
			// The newest intent recorded in device.external is the one the menu action just fired.
			Intent link = device.external.get(device.external.size() - 1);
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(login.getString(links[i]), link.getDataString());
		}
		TextView copyright = navigation.getMenu().findItem(R.id.navigation_copyright).getActionView().findViewById(R.id.copyright_text);
		assertEquals(login.getString(R.string.copyright, login.getString(R.string.year)), copyright.getText().toString());
		TextView version = navigation.getMenu().findItem(R.id.navigation_copyright_version).getActionView().findViewById(R.id.copyright_version);
		assertEquals("Version: 1.0.83.1", version.getText().toString());
	}

	/**
	 * Logs in and waits until the message, formatted with the app name, is among the visible
	 * texts. It then checks that the login screen is still on top and confirms the dialog, so the
	 * next call can log in again.
	 */
	private void assertLoginError(String address, String user, String password, int message) {
		device.logIn(address, user, password);
		String expected = Device.app().getString(message, Device.app().getString(R.string.app_name));
		device.waitFor(expected, () -> device.texts().contains(expected));
		assertTrue(device.top() instanceof LoginActivity);
		device.confirmDialog();
	}
}
