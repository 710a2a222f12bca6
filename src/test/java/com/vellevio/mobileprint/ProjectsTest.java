/*
 * Exercises the shared-project requesters against a print server stub that is started with port
 * argument 0 before each test and stopped after it. A device is logged in at setup. Each request
 * is built from the app context and the singleton account manager. The private create, get and
 * state helpers wrap the three calls the tests repeat. Some changes the server finishes later,
 * such as deleting and moving a project, are awaited by polling the project state through the
 * device's waitFor instead of being asserted at once.
 */
package com.vellevio.mobileprint;

import android.accounts.AccountManager;

import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.sharedprojects.AddUserRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.CreateProjectRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.DeleteProjectRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.GetSingleProjectRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.ListProjectsRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.MoveProjectBackRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.MoveProjectRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.PublicLinkRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.RemoveMyselfRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.RemoveUserRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.RenameProjectRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.ResendInviteRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.DummyData;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.GetStateRequester;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.GetStateResponse;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.Project;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.ProjectUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import stubs.PrintServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Shared projects and public links (L8). */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

	private PrintServer server;
	private Device device;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		device = Device.loggedIn(server, "anna");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static CCSAccountManager account() {
		return CCSAccountManager.getInstance();
	}

	private Project create(String name, String... users) throws Exception {
		// The third argument is passed as null. The GUID of the returned project is what every
		// later helper call takes, so tests read it right after creation.
		return new CreateProjectRequester(Device.app(), account()).requestCreateProject(name, Arrays.asList(users), null).getProject();
	}

	private int state(String guid) throws Exception {
		// Returns the numeric state that the tests compare with the GetStateResponse constants; a
		// failing request surfaces as an exception, not as a state.
		return new GetStateRequester(Device.app(), account()).requestGetState(guid).getProjectGetState().getState();
	}

	private Project get(String guid) throws Exception {
		return new GetSingleProjectRequester(Device.app(), account()).requestSingleProject(guid).getProject();
	}

	@Test
	public void aProjectIsCreatedChangedAndDeleted() throws Exception {
		Project project = create("Team", "ben@vellevio.example");
		String guid = project.getGuid();
		// With one invitee, the test expects the invited flag on the entry at index 1 of the user
		// list, so index 0 holds another entry.
		assertEquals(ProjectUser.FLAG_USER_IS_INVITED, project.getProjectUserList().get(1).getFlags());
		assertEquals("Team", new ListProjectsRequester(Device.app(), account()).getProjects().getProjectList().get(0).getDisplayName());

		new RenameProjectRequester(Device.app(), account()).requestRenameProject(guid, "Team 2");
		assertEquals("Team 2", get(guid).getDisplayName());

		// Adding a new address and an existing member in one call checks per-user results in the
		// order sent: 0 for the new one and RESULT_USER_ALREADY_EXISTS for the duplicate.
		List<ProjectUser> added = new AddUserRequester(Device.app(), account()).requestAddUser(guid, Arrays.asList("carl@vellevio.example", "ben@vellevio.example")).getProjectUserList();
		assertEquals(0, added.get(0).getResult());
		assertEquals(ProjectUser.RESULT_USER_ALREADY_EXISTS, added.get(1).getResult());
		new ResendInviteRequester(Device.app(), account()).requestResendInvite(guid);
		assertEquals(4, server.invitationsSent(guid));

		// Removing the just-added member and an address never added gives 0 and
		// RESULT_USER_NOT_FOUND. The list then falls back to the two entries it had before the
		// add.
		List<ProjectUser> removed = new RemoveUserRequester(Device.app(), account()).requestRemoveUser(guid, Arrays.asList("carl@vellevio.example", "dora@vellevio.example")).getProjectUserList();
		assertEquals(0, removed.get(0).getResult());
		assertEquals(ProjectUser.RESULT_USER_NOT_FOUND, removed.get(1).getResult());
		assertEquals(2, get(guid).getProjectUserList().size());

		// The token is read before the server renews tokens. The assertNotEquals after the delete
		// shows that the delete response left a different token stored on the account.
		String token = AccountManager.get(Device.app()).peekAuthToken(new AccountHelper(Device.app()).getCortadoAccount(), "ccs");
		server.renewTokens();
		new DeleteProjectRequester(Device.app(), account()).requestDeleteProject(guid, 0);
		assertNotEquals(token, AccountManager.get(Device.app()).peekAuthToken(new AccountHelper(Device.app()).getCortadoAccount(), "ccs"));
		// Right after the delete, the project still reports STATE_DELETING. The poll below waits
		// for STATE_NOT_IN_DATABASE and rethrows any request error as AssertionError, so a failed
		// request fails the test instead of counting as a false poll.
		assertEquals(GetStateResponse.STATE_DELETING, state(guid));
		device.waitFor("the deletion", () -> {
			try {
				return state(guid) == GetStateResponse.STATE_NOT_IN_DATABASE;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// This last check reads the dummy project list directly, without any request to the
		// server.
		assertEquals("Dummy Project", DummyData.getListProjectResponseDummyData().getProjectList().get(0).getDisplayName());
	}

	@Test
	public void aProjectMovesAndMovesBack() throws Exception {
		String guid = create("Team").getGuid();

		new MoveProjectRequester(Device.app(), account()).requestMoveProject(guid);
		// A move reports STATE_MOVING at once. Once the state is back to normal, the
		// hosted-on-proxy bit must be set in the project flags, and moving back must clear it
		// again.
		assertEquals(GetStateResponse.STATE_MOVING, state(guid));
		waitForState(guid, GetStateResponse.STATE_NORMAL);
		assertTrue((get(guid).getFlags() & Project.BITMASK_HOSTED_ON_PROXY) != 0);

		new MoveProjectBackRequester(Device.app(), account()).requestMoveProjectBack(guid, 0);
		waitForState(guid, GetStateResponse.STATE_NORMAL);
		assertTrue((get(guid).getFlags() & Project.BITMASK_HOSTED_ON_PROXY) == 0);
	}

	/**
	 * Polls until the project state equals the given value; the waitFor description carries the
	 * state number for the failure message.
	 */
	private void waitForState(String guid, int state) {
		device.waitFor("state " + state, () -> {
			try {
				return state(guid) == state;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aPublicLinkResolvesToItsFile() throws Exception {
		// The file is put straight into the stub's store for the user, so this test needs no
		// upload.
		server.putFile("anna", "Documents", "a.txt", "alpha".getBytes());

		String link = new PublicLinkRequester(Device.app(), account()).createLink("\\Documents\\a.txt", 60);

		// The link is opened as a plain HTTPS connection with no token added, so it must resolve
		// on its own; the body must equal the stored bytes.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(link).openConnection();
		try (InputStream in = connection.getInputStream()) {
			assertArrayEquals("alpha".getBytes(), org.apache.commons.io.IOUtils.toByteArray(in));
		}
	}

	@Test
	public void unknownProjectsAndNonMembersAreRefused() throws Exception {
		// A GUID the server never issued must throw XCBStatusException with status 4312; fail()
		// catches the case where the call succeeds.
		try {
			get("no-such-project");
			fail();
		} catch (XCBStatusException e) {
			assertEquals(4312, e.getStatusCode());
		}
		String guid = create("Team", "ben@vellevio.example").getGuid();

		// Each switch of user first removes the stored account explicitly and then logs in again.
		// A non-member gets the same 4312 as for an unknown project, and an empty project list.
		AccountManager.get(Device.app()).removeAccountExplicitly(new AccountHelper(Device.app()).getCortadoAccount());
		Device.loggedIn(server, "carl");
		try {
			get(guid);
			fail();
		} catch (XCBStatusException e) {
			assertEquals(4312, e.getStatusCode());
		}
		assertEquals(Collections.emptyList(), new ListProjectsRequester(Device.app(), account()).getProjects().getProjectList());

		AccountManager.get(Device.app()).removeAccountExplicitly(new AccountHelper(Device.app()).getCortadoAccount());
		Device.loggedIn(server, "ben");
		// The invited user removes themself, after which their project list has no entries.
		new RemoveMyselfRequester(Device.app(), account()).requestRemoveMyself(guid);
		assertEquals(0, new ListProjectsRequester(Device.app(), account()).getProjects().getProjectList().size());
	}
}
