/*
 * Drives the app through login and the signed-in document screen against a fresh print server stub
 * for each test, then checks the server's request log. Tests compare either the last log line or a
 * sublist taken after a recorded size, so only requests made by the step under test count.
 * askJobStatus sends one status request for the job ID no-such-job and serves as a plain
 * authenticated call. Before that call, tests set token renewal, token expiry, configuration
 * validity, a reload request or an account lock on the server, to observe how the client reacts.
 */
package com.vellevio.mobileprint;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.login.LoginActivity;
import com.vellevio.android.httplibrary.file.FileStatusRequester;
import com.vellevio.mobileprint.documents.SelectDocumentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private PrintServer server;
	private Device device;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		// The device is built with an empty bundle and launched here. Tests then log in through
		// logIn or device.logIn themselves.
		device = new Device(new Bundle());
		device.launch();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Logs in at the stub's address with fixed credentials and returns once the document screen is
	 * on top.
	 */
	private SelectDocumentActivity logIn() {
		device.logIn(server.address(), "anna", "anna-pass");
		return device.waitForTop(SelectDocumentActivity.class);
	}

	private String lastRequest() {
		List<String> requests = server.requests();
		// Throws an index error if the server has logged no request yet.
		return requests.get(requests.size() - 1);
	}

	private int askJobStatus() throws Exception {
		return new FileStatusRequester(Device.app(), CCSAccountManager.getInstance()).getStatus("no-such-job", "print");
	}

	@Test
	public void documentScreenDrawerShowsTheAccountAndOpensTheLinks() {
		SelectDocumentActivity documents = logIn();
		NavigationView navigation = documents.findViewById(R.id.navigation);

		// The drawer header must show the user name, and the action view of the server menu item
		// must show the server address.
		assertEquals("anna", ((TextView) navigation.getHeaderView(0).findViewById(R.id.username)).getText().toString());
		assertEquals(server.address(), ((TextView) navigation.getMenu().findItem(R.id.navigation_server).getActionView().findViewById(R.id.server)).getText().toString());
		navigation.getMenu().performIdentifierAction(R.id.navigation_help, 0);
		device.settle();
		// Tapping help must hand off an external intent; the newest one in device.external must
		// carry the help link string as its data.
		Intent link = device.external.get(device.external.size() - 1);
		assertEquals(documents.getString(R.string.link_help), link.getDataString());
	}

	@Test
	public void logoutReturnsToTheLoginScreenWhereTheUserLogsInAgain() {
		SelectDocumentActivity documents = logIn();
		NavigationView navigation = documents.findViewById(R.id.navigation);

		navigation.getMenu().performIdentifierAction(R.id.navigation_logout, 0);

		LoginActivity login = device.waitForTop(LoginActivity.class);
		// After logout, the login screen keeps the user name filled in while the account keeps no
		// password. Logging in again must reach the document screen once more.
		assertEquals("anna", ((TextView) login.findViewById(R.id.username)).getText().toString());
		Account account = new AccountHelper(Device.app()).getCortadoAccount();
		assertNull(AccountManager.get(Device.app()).getPassword(account));

		logIn();
	}

	@Test
	public void everyRequestCarriesTheTokenAndA401GetsANewOne() throws Exception {
		logIn();
		String token = AccountManager.get(Device.app()).peekAuthToken(new AccountHelper(Device.app()).getCortadoAccount(), "ccs");

		// The first status call returns 1, and its log line must start with the status path and
		// end with the current token.
		assertEquals(1, askJobStatus());
		assertTrue(lastRequest(), lastRequest().startsWith("GET /gui_3/status/?id=no-such-job&mode=print token " + token));

		server.expireTokens();
		int before = server.requests().size();
		assertEquals(1, askJobStatus());
		List<String> requests = server.requests().subList(before, server.requests().size());
		// After expiry the same call logs three requests: the one with the old token, a
		// configuration request logged as basic, and a retry whose token differs from the old one.
		assertEquals(3, requests.size());
		assertTrue(requests.get(0), requests.get(0).endsWith("token " + token));
		assertTrue(requests.get(1), requests.get(1).startsWith("GET /gui_3/?txtschema=2 basic"));
		assertTrue(requests.get(2), !requests.get(2).endsWith("token " + token));
	}

	@Test
	public void aRenewedTokenIsUsedFromTheNextRequestOn() throws Exception {
		logIn();
		server.renewTokens();
		askJobStatus();
		// The token stored after the call that follows renewTokens must be the one the next
		// request sends.
		String renewed = AccountManager.get(Device.app()).peekAuthToken(new AccountHelper(Device.app()).getCortadoAccount(), "ccs");

		askJobStatus();

		assertTrue(lastRequest(), lastRequest().endsWith("token " + renewed));
	}

	@Test
	public void aRenewedTokenReachesAUserWhoMayNotKeepThePassword() throws Exception {
		device.logIn(server.address(), "carl", "carl-pass");
		device.waitForTop(SelectDocumentActivity.class);
		askJobStatus();
		String first = lastRequest();
		server.renewTokens();
		askJobStatus();

		askJobStatus();

		// Only the text after the last space of each log line, the credential, is compared: the
		// value sent after renewal must differ from the first one.
		assertNotEquals(first.substring(first.lastIndexOf(' ')), lastRequest().substring(lastRequest().lastIndexOf(' ')));
	}

	@Test
	public void anExpiredConfigurationIsFetchedBeforeTheRequest() throws Exception {
		// With validity 0 the configuration is already stale at login, so the first request after
		// login is a configuration fetch and the status request comes second.
		server.setValidity(0);
		logIn();
		int before = server.requests().size();

		askJobStatus();

		List<String> requests = server.requests().subList(before, server.requests().size());
		assertTrue(requests.get(0), requests.get(0).startsWith("GET /gui_3/?txtschema=2"));
		assertTrue(requests.get(1), requests.get(1).startsWith("GET /gui_3/status/"));
	}

	@Test
	public void aReloadRequestIsFollowedAndConfirmed() throws Exception {
		logIn();
		server.requestReload("anna");
		int before = server.requests().size();

		askJobStatus();

		// The reload must be confirmed exactly once with the value 8. Log entry 1 is the
		// configuration fetch sent with the token, and entry 2 the hello request sent with basic
		// credentials.
		assertEquals(1, server.confirmations("anna").size());
		assertEquals("8", server.confirmations("anna").get(0));
		List<String> requests = server.requests().subList(before, server.requests().size());
		assertTrue(requests.get(1), requests.get(1).startsWith("GET /gui_3/?txtschema=2 token"));
		assertTrue(requests.get(2), requests.get(2).startsWith("GET /hello_1/?notify=8 basic"));
	}

	@Test
	public void aLockWhileLoggedInLogsOutWithItsReason() {
		SelectDocumentActivity documents = logIn();
		// Locks the account with argument 2; the refresh must then land on the login screen
		// showing the logon-count message.
		server.lock("anna", 2);

		documents.onRefresh();

		String reason = Device.app().getString(R.string.error_logon_count_maxed);
		device.waitFor(reason, () -> device.top() instanceof LoginActivity && device.texts().contains(reason));
	}
}
