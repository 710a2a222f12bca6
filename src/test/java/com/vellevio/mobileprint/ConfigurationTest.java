package com.vellevio.mobileprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.login.LoginActivity;
import com.vellevio.mobileprint.documents.SelectDocumentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The app configured by a link (A8) and by the restrictions a device administrator sets (A9). */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

	private PrintServer server;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent link(String query) {
		// The query is appended as given, so callers write it already encoded, e.g. "Anna%20B" for
		// a space.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobileprint.vellevio.example/configuration" + query));
	}

	private static Bundle restrictions(String endpoint, String logonName, String displayName) {
		Bundle restrictions = new Bundle();
		restrictions.putString("Endpoint", endpoint);
		restrictions.putString("LogonName", logonName);
		restrictions.putString("DisplayName", displayName);
		restrictions.putBoolean("ForceAuthOnStartup", false);
		return restrictions;
	}

	private static String text(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	private static String displayName(SelectDocumentActivity documents) {
		NavigationView navigation = documents.findViewById(R.id.navigation);
		// The display name shows in the first header view of the navigation drawer.
		return ((TextView) navigation.getHeaderView(0).findViewById(R.id.username)).getText().toString();
	}

	private Device loggedIn(Bundle restrictions) {
		Device device = new Device(restrictions);
		device.launch();
		device.logIn(server.address(), "anna", "anna-pass");
		device.waitForTop(SelectDocumentActivity.class);
		return device;
	}

	@Test
	public void aLinkPrefillsTheLoginScreen() {
		Device device = new Device(new Bundle());

		device.start(link("?server=" + server.address() + "&userName=anna&displayName=Anna%20B&forceAuth=0"));

		LoginActivity login = device.waitForTop(LoginActivity.class);
		assertEquals(server.address(), text(login, R.id.server));
		assertEquals("anna", text(login, R.id.username));
		// The login intent's loginBundle records "url" as the configuration type.
		assertEquals("url", login.getIntent().getBundleExtra("loginBundle").getString("keyConfigurationType"));
	}

	@Test
	public void aLinkForAnotherAccountAsksForItsLoginAndOneForTheSameUpdatesIt() {
		Device device = loggedIn(new Bundle());
		AccountHelper accountHelper = new AccountHelper(Device.app());

		// A link for the logged-in user anna needs no new login: the app stays on the document
		// screen and stores the link's display name, forceAuth and configuration type in the
		// account.
		device.start(link("?server=" + server.address() + "&userName=anna&displayName=Anna%20B&forceAuth=1"));
		device.waitForTop(SelectDocumentActivity.class);
		assertEquals("Anna B", accountHelper.getAccountUserData("keyAccountDisplayName"));
		assertEquals("1", accountHelper.getAccountUserData("keyAccountForceAuth"));
		assertEquals("url", accountHelper.getAccountUserData("keyConfigurationType"));

		// A link for another user, carl, brings up the login screen prefilled with that user.
		device.start(link("?server=" + server.address() + "&userName=carl&displayName=Carl&forceAuth=0"));
		LoginActivity login = device.waitForTop(LoginActivity.class);
		assertEquals("carl", text(login, R.id.username));
	}

	@Test
	public void aLinkWithoutDataShowsItsError() {
		Device device = new Device(new Bundle());
		// A view intent without a data URI sent straight to the configuration activity shows the
		// error toast.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(Device.app(), "com.vellevio.mobileprint.configuration.url.URLConfigurationActivity");

		device.start(intent);

		assertEquals(Device.app().getString(R.string.uc_url_error), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// Resetting the toasts first means this assertion cannot pass on the previous toast; a
		// query with a malformed percent escape shows the same error.
		device.start(link("?server=%zz"));
		assertEquals(Device.app().getString(R.string.uc_url_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restrictionsPrefillAndLockTheLoginScreen() {
		Device device = new Device(restrictions(server.address(), "anna", "Anna Managed"));
		device.launch();

		LoginActivity login = device.waitForTop(LoginActivity.class);
		assertEquals(server.address(), text(login, R.id.server));
		// Server and user name come from the restrictions, and both fields are disabled so the
		// user cannot change them.
		assertFalse(login.findViewById(R.id.server).isEnabled());
		assertFalse(login.findViewById(R.id.username).isEnabled());

		device.type(R.id.password, "anna-pass");
		device.click(R.id.loginButton);
		SelectDocumentActivity documents = device.waitForTop(SelectDocumentActivity.class);
		assertEquals("Anna Managed", displayName(documents));
	}

	@Test
	public void restrictionsForOtherCredentialsReplaceTheAccountAtStart() {
		Device device = loggedIn(new Bundle());
		// Finishing and settling closes the document screen; the restrictions are then set without
		// a broadcast, so the app meets them only at the next launch.
		device.top().finish();
		device.settle();
		device.setRestrictions(restrictions(server.address(), "carl", "Carl"));

		device.launch();

		LoginActivity login = device.waitForTop(LoginActivity.class);
		assertEquals("carl", text(login, R.id.username));
		// Because the restrictions name carl, the existing account for anna is removed and the
		// login screen shows carl.
		assertFalse(new AccountHelper(Device.app()).doesCortadoAccountExist());
	}

	@Test
	public void changedRestrictionsUpdateTheOpenScreenOrLogOut() {
		Device device = loggedIn(new Bundle());

		// changeRestrictions sends the restrictions-changed broadcast; for the same user the
		// document screen stays, and the configuration type becomes "restriction".
		device.changeRestrictions(restrictions(server.address(), "anna", "Anna Managed"));
		SelectDocumentActivity documents = device.waitForTop(SelectDocumentActivity.class);
		assertEquals("restriction", new AccountHelper(Device.app()).getAccountUserData("keyConfigurationType"));
		assertEquals("Anna Managed", displayName(documents));

		// Restrictions for another user log anna out and bring the login screen prefilled with
		// carl.
		device.changeRestrictions(restrictions(server.address(), "carl", "Carl"));
		LoginActivity login = device.waitForTop(LoginActivity.class);
		assertEquals("carl", text(login, R.id.username));

		device.changeRestrictions(restrictions(server.address(), "ben", "Ben"));
		// The same login activity object now shows ben, so a further change updates the open login
		// screen in place instead of starting a new one.
		assertEquals("ben", text(login, R.id.username));
	}
}
