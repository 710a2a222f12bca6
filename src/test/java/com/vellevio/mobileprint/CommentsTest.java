package com.vellevio.mobileprint;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.comments.ChangedCommentResponse;
import com.vellevio.android.httplibrary.request.comments.Comment;
import com.vellevio.android.httplibrary.request.comments.CommentsRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.PrintServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The comments on a file (L7). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	private PrintServer server;
	private CommentsRequester comments;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		Device.loggedIn(server, "anna");
		server.putFile("anna", "Documents", "a.txt", "alpha".getBytes());
		comments = new CommentsRequester(Device.app(), CCSAccountManager.getInstance());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void commentsAreAddedListedChangedAndDeleted() throws Exception {
		comments.addComment("/Documents", "a.txt", "First");
		// Each add returns the file's whole list, so the second add returns both comments, the
		// earlier one first, each carrying its author.
		List<Comment> added = comments.addComment("/Documents", "a.txt", "Second");
		assertEquals(2, added.size());
		assertEquals("anna", added.get(1).getAuthor());

		List<Comment> modified = comments.modifyComment(added.get(0).getId(), "First, revised");
		assertEquals("First, revised", modified.get(0).getText());

		comments.deleteComment(added.get(1).getId());
		// The folder is given here with a backslash instead of a slash and still finds the file's
		// comments.
		List<Comment> listed = comments.getAllFileComments("\\Documents", "a.txt", 10, 0);
		assertEquals(1, listed.size());
		// The remaining comment carries the number 1.
		assertEquals(1, listed.get(0).getNumber());

		try {
			// Deleting an id that is already gone fails with an XCBStatusException of status 2.
			comments.deleteComment(added.get(1).getId());
			fail();
		} catch (XCBStatusException e) {
			assertEquals(2, e.getStatusCode());
		}
	}

	@Test
	public void changesSinceTheClientsStateAreReported() throws Exception {
		List<Comment> known = comments.addComment("/Documents", "a.txt", "First");
		known = comments.addComment("/Documents", "a.txt", "Second");
		comments.modifyComment(known.get(0).getId(), "First, revised");
		comments.deleteComment(known.get(1).getId());
		comments.addComment("/Documents", "a.txt", "Third");

		// The client states it knows 2 comments with the first two ids; the report then holds the
		// comment added later, the changed one, and the id deleted since.
		ChangedCommentResponse changes = comments.getChangedComments("/Documents", "a.txt", 2,
				Arrays.asList(known.get(0).getId(), known.get(1).getId()));

		assertEquals("Third", changes.getAdded().get(0).getText());
		assertEquals("First, revised", changes.getModified().get(0).getText());
		assertEquals(Arrays.asList(known.get(1).getId()), changes.getDeleted());
	}
}
