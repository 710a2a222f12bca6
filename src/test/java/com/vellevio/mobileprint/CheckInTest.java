package com.vellevio.mobileprint;

import android.accounts.AccountManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Build;
import android.util.Base64;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.request.DeviceID;
import com.vellevio.mobileprint.init.VerifyCredentialsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device check-in and the credential check (L9). */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	private PrintServer server;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Decodes one Base64 field without line wrapping, using the platform's default charset.
	 */
	private static String decoded(String base64) {
		return new String(Base64.decode(base64, Base64.NO_WRAP));
	}

	@Test
	public void theCheckInSendsWhatTheDeviceTells() throws Exception {
		Device.loggedIn(server, "anna");
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Phone 7");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(52.5);
		location.setLongitude(13.4);
		shadowOf((LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ConnectivityManager connectivity = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the mobile network leaves the device on Wi-Fi only; the tenth dynamic field
		// then reads "0", and "1" once a roaming mobile network is set below.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // Wi-Fi only

		CCSAccountManager.getInstance().sendHelloRequests(Device.app(), true);

		Map<String, String> sent = server.deviceData(DeviceID.getDeviceID(Device.app()));
		assertTrue(decoded(sent.get("static")).startsWith("Acme\u001f"));
		assertEquals("0", decoded(sent.get("dynamic")).split("\u001f")[9]);
		assertTrue(sent.containsKey("running"));
		assertTrue(sent.containsKey("services"));
		assertEquals("52.5\u001f13.4", decoded(sent.get("location")));
		assertFalse(sent.containsKey("apps"));

		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		mobile.setRoaming(true);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		ComponentName admin = new ComponentName(Device.app(), "com.vellevio.mobileprint.DeviceAdmin");
		shadowOf((DevicePolicyManager) Device.app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		// With a device admin active and the flag false, the app list is sent and includes this
		// app's own package.
		CCSAccountManager.getInstance().sendHelloRequests(Device.app(), false);
		assertEquals("1", decoded(sent.get("dynamic")).split("\u001f")[9]);
		assertTrue(decoded(sent.get("apps")).contains(Device.app().getPackageName()));
	}

	@Test
	public void credentialsAreCheckedWithThePasswordOrTheToken() throws Exception {
		Device.loggedIn(server, "anna");
		VerifyCredentialsLoader loader = new VerifyCredentialsLoader(Device.app());
		// A null result means the credentials were verified; the loader returns a failure as its
		// result rather than throwing it.
		assertNull(loader.loadInBackground());
		assertTrue(server.requests().get(server.requests().size() - 1).startsWith("GET /hello_1/ basic"));

		// A wrong kept password makes the next load return LogonFailedException.
		AccountManager.get(Device.app()).setPassword(new AccountHelper(Device.app()).getCortadoAccount(), "wrong");
		assertTrue(loader.loadInBackground() instanceof LogonFailedException);
	}

	@Test
	public void withoutAKeptPasswordTheTokenIsChecked() throws Exception {
		// For carl the account keeps no password after logon, as asserted next, so verification
		// has to use the token.
		Device device = Device.loggedIn(server, "carl");
		assertNull(AccountManager.get(Device.app()).getPassword(new AccountHelper(Device.app()).getCortadoAccount()));
		CCSAccountManager.getInstance().verifyCredentials(Device.app());
		assertTrue(server.requests().get(server.requests().size() - 1).startsWith("GET /hello_1/ token"));

		server.expireTokens();
		assertTrue(new VerifyCredentialsLoader(Device.app()).loadInBackground() instanceof LogonFailedException);
	}
}
