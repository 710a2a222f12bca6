package com.vellevio.mobileprint;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.authenticate.CortadoAccountAuthenticatorService;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls the authenticator the way Android's AccountManager does: through the binder of its service. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {

	/**
	 * The slot the response callbacks write into; each call overwrites it, so an assertion reads
	 * the answer to the latest call only.
	 */
	private final Bundle[] result = new Bundle[1];

	private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
		@Override
		public void onResult(Bundle value) {
			result[0] = value;
		}

		@Override
		public void onRequestContinued() {
		}

		// An error becomes a bundle holding just the code, so tests check KEY_ERROR_CODE in the
		// same slot they read results from.
		@Override
		public void onError(int errorCode, String errorMessage) {
			result[0] = new Bundle();
			result[0].putInt(AccountManager.KEY_ERROR_CODE, errorCode);
		}
	};

	private IAccountAuthenticator bindAuthenticator() {
		shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		CortadoAccountAuthenticatorService service = Robolectric.setupService(CortadoAccountAuthenticatorService.class);
		// The intent carries the action the account manager binds authenticators with; asInterface
		// on this in-process binder lets the calls below run synchronously.
		return IAccountAuthenticator.Stub.asInterface(service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
	}

	@Test
	public void addingAnAccountFromTheSettingsIsRefusedWithAToast() throws Exception {
		// The Device is created first so the app starts with fresh static state and settle can run
		// the main looper, which shows the toast.
		Device device = new Device(new Bundle());
		String accountType = Device.app().getString(R.string.cortado_account_type);

		bindAuthenticator().addAccount(response, accountType, "ccs", null, new Bundle());
		device.settle();

		String message = Device.app().getString(R.string.auth_start_app_to_add_account, "MobilePrint", "MobilePrint");
		assertEquals(1, result[0].getInt(AccountManager.KEY_ERROR_CODE));
		assertEquals(message, result[0].getString(AccountManager.KEY_ERROR_MESSAGE));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getAuthTokenAnswersATokenOrTheLoginScreen() throws Exception {
		PrintServer server = PrintServer.start(0);
		try {
			Device.loggedIn(server, "anna");
			Account account = new AccountHelper(Device.app()).getCortadoAccount();
			IAccountAuthenticator authenticator = bindAuthenticator();

			authenticator.getAuthToken(response, account, "ccs", new Bundle());
			String token = result[0].getString(AccountManager.KEY_AUTHTOKEN);
			assertTrue(server.requests().get(server.requests().size() - 1).endsWith("basic"));
			assertEquals(token, AccountManager.get(Device.app()).peekAuthToken(account, "ccs"));

			String serverAddress = AccountManager.get(Device.app()).getUserData(account, "keyAccountServer");
			// Without the server address in the account's user data the authenticator answers an
			// error; the address is put back so the next step tests only the logout.
			AccountManager.get(Device.app()).setUserData(account, "keyAccountServer", null);
			authenticator.getAuthToken(response, account, "ccs", new Bundle());
			assertTrue(result[0].containsKey(AccountManager.KEY_ERROR_CODE));
			AccountManager.get(Device.app()).setUserData(account, "keyAccountServer", serverAddress);

			// After logout no token can be answered, so the answer is an intent for the login
			// screen, prefilled with the user name through its loginBundle extra.
			CCSAccountManager.getInstance().logoutCCSAccount(Device.app());
			authenticator.getAuthToken(response, account, "ccs", new Bundle());
			Intent login = result[0].getParcelable(AccountManager.KEY_INTENT);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("anna", login.getBundleExtra("loginBundle").getString("keyAccountUserName"));
		} finally {
			server.stop();
		}
	}
}
