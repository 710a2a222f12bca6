/*
 * Exercises the library's BrowseRequester, FileRequester, ExportRequester and
 * SmartFilingRequester, plus one hand-posted sharing command, against a PrintServer stub. The
 * device logs in first, so each call authenticates through the account the app stored. setUp
 * places a.txt and pack.zip in Documents and q1.txt in Documents\Reports. Results are read both
 * from the requesters' return values and straight from the stub's file store through server.file.
 * The zip and zipEntries helpers build and list archives in memory, so archive contents can be
 * compared by entry name.
 */
package com.vellevio.mobileprint;

import android.accounts.AccountManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.vellevio.account.authenticate.AccountHelper;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.bookmark.Json;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.file.FileInfoRequestEntity;
import com.vellevio.android.httplibrary.file.FileVersion;
import com.vellevio.android.httplibrary.file.RemoteArchive;
import com.vellevio.android.httplibrary.file.RemoteFolder;
import com.vellevio.android.httplibrary.request.browse.BrowseRequester;
import com.vellevio.android.httplibrary.request.export.ExportRequester;
import com.vellevio.android.httplibrary.request.files.FileRequester;
import com.vellevio.android.httplibrary.request.files.JSONSharingRequestBuilder;
import com.vellevio.android.httplibrary.request.smartfiling.SmartFilingLocation;
import com.vellevio.android.httplibrary.request.smartfiling.SmartFilingRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import stubs.PrintServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The library's calls on the server's files (L1-L4), by a caller logged in through the app's account. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFilesTest {

	private PrintServer server;

	@Before
	public void setUp() throws Exception {
		server = PrintServer.start(0);
		Device.loggedIn(server, "anna");
		server.putFile("anna", "Documents", "a.txt", "alpha".getBytes());
		server.putFile("anna", "Documents\\Reports", "q1.txt", "first quarter".getBytes());
		// A real one-entry zip, so it can be browsed as an archive and unzipped by export.
		server.putFile("anna", "Documents", "pack.zip", zip("inside.txt", "zipped".getBytes()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes one entry into an in-memory archive. The try block closes the stream before
	 * toByteArray, which finishes the zip so its bytes are complete.
	 */
	private static byte[] zip(String name, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(name));
			out.write(content);
		}
		return bytes.toByteArray();
	}

	private static List<String> zipEntries(byte[] zip) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// getNextEntry returns null after the last entry, which ends the loop, and the names
			// are kept in archive order.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	private static FileRequester files() {
		return new FileRequester(Device.app(), CCSAccountManager.getInstance());
	}

	@Test
	public void foldersAndArchivesAreBrowsed() throws Exception {
		BrowseRequester browse = new BrowseRequester(Device.app(), CCSAccountManager.getInstance());

		// These arguments reach into the Reports subfolder, so q1.txt shows up in the first
		// subfolder. Files, folders and archives come back in separate arrays, with pack.zip among
		// the archives.
		RemoteFolder documents = browse.doFolderBrowseRequest("\\Documents", 2, false, null, true).getBrowsedFolder();
		assertEquals("a.txt", documents.getFiles()[0].getName());
		assertEquals("q1.txt", documents.getFolders()[0].getFiles()[0].getName());
		assertEquals("pack.zip", documents.getArchives()[0].getName());

		// The archive is browsed by its full path, much like a folder, and lists the entry written
		// by zip.
		RemoteArchive pack = browse.doArchiveBrowseRequest("\\Documents\\pack.zip", 1, true, null, false).getBrowsedArchive();
		assertEquals("inside.txt", pack.getFiles()[0].getName());
	}

	@Test
	public void bookmarksAreAddedListedAndDeleted() throws Exception {
		BrowseRequester browse = new BrowseRequester(Device.app(), CCSAccountManager.getInstance());

		// Two bookmarks are added. The size 5 asserted below is the length of "alpha".
		browse.addBookmarkRequest("\\Documents\\a.txt", "", 0);
		browse.addBookmarkRequest("\\Documents\\Reports", "", 1);
		List<Json.EnumerateBookmarks.Bookmark> bookmarks = browse.enumerateBookmarksRequest();
		assertEquals(2, bookmarks.size());
		assertEquals("a.txt", bookmarks.get(0).getFileName());
		assertEquals(5, bookmarks.get(0).getSize());

		// With a.txt's bookmark removed, Reports becomes the first entry.
		browse.deleteBookmarkRequest("\\Documents\\a.txt", "");
		assertEquals("Reports", browse.enumerateBookmarksRequest().get(0).getFileName());
		// A bookmark parsed from JSON that has no rights field must report rights 7.
		Json.EnumerateBookmarks.Bookmark withoutRights = new com.fasterxml.jackson.databind.ObjectMapper()
				.readValue("{\"name\":\"\\\\Documents\\\\a.txt\"}", Json.EnumerateBookmarks.Bookmark.class);
		assertEquals(7, withoutRights.getRights());
	}

	@Test
	public void fileInfoAndVersionsOfAFileAndOfAMissingOne() throws Exception {
		// Writing a.txt again gives it a second version. Its size of 13 is the length of "alpha,
		// second".
		server.putFile("anna", "Documents", "a.txt", "alpha, second".getBytes());

		// Paths go in with forward slashes, yet the full name comes back with backslashes.
		FileInfoRequestEntity info = files().getFileInfo("/Documents", "a.txt", null).getFileInfoRequestEntity();
		assertEquals("\\Documents\\a.txt", info.getFileInfo().getFullName());
		assertEquals(2, info.getVersionsList().size());
		List<FileVersion> versions = files().getFileVersions("/Documents", "a.txt", null);
		assertEquals(2, versions.get(1).getVersion());
		assertEquals(13, versions.get(1).getSize());

		try {
			files().getFileInfo("/Documents", "missing.txt", null);
			fail();
		} catch (XCBStatusException e) {
			assertEquals(2, e.getStatusCode());
		}
	}

	@Test
	public void filesAreCopiedMovedCreatedAndDeleted() throws Exception {
		// A first createFolder or copyFile gives result 0, the same call repeated gives 183, and
		// the copy's bytes are checked on the server in between.
		assertEquals(0, files().createFolder("/Documents", "Archive", null, 0).getFiles().get(0).getResult());
		assertEquals(0, files().copyFile("/Documents", new String[]{"a.txt"}, "/Documents/Archive", null, 0).getFiles().get(0).getResult());
		assertArrayEquals("alpha".getBytes(), server.file("anna", "Documents\\Archive", "a.txt"));

		assertEquals(183, files().copyFile("/Documents", new String[]{"a.txt"}, "/Documents/Archive", null, 0).getFiles().get(0).getResult());
		assertEquals(183, files().createFolder("/Documents", "Archive", null, 0).getFiles().get(0).getResult());

		// The fourth argument renames the file, so q1.txt leaves Reports and arrives in Archive
		// under the new name.
		assertEquals(0, files().moveFile("/Documents/Reports", new String[]{"q1.txt"}, "/Documents/Archive", "2024-q1.txt", 0).getFiles().get(0).getResult());
		assertNull(server.file("anna", "Documents\\Reports", "q1.txt"));
		assertArrayEquals("first quarter".getBytes(), server.file("anna", "Documents\\Archive", "2024-q1.txt"));

		// The first delete of Reports gives 0. The repeat gives 2, the same code that a missing
		// file raised in the file info test.
		assertEquals(0, files().deleteFolderOrFile("/Documents", new String[]{"Reports"}, null, 1).getFiles().get(0).getResult());
		assertEquals(2, files().deleteFolderOrFile("/Documents", new String[]{"Reports"}, null, 1).getFiles().get(0).getResult());
	}

	@Test
	public void aSharingCommandIsUnderstoodByTheServer() throws Exception {
		// The command bytes are posted by hand to /cmd/ with the token stored under the ccs type,
		// to check that the stub decodes what the builder produces.
		byte[] command = JSONSharingRequestBuilder.createSharingJSON("/Documents/a.txt", "bob@example.com", true, false, "Please read");
		String token = AccountManager.get(Device.app()).peekAuthToken(new AccountHelper(Device.app()).getCortadoAccount(), "ccs");

		HttpsURLConnection connection = (HttpsURLConnection) new URL(server.url() + "/cmd/").openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("X-Token", token);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(command);
		}
		assertEquals(200, connection.getResponseCode());

		// The stub records each share. The team field holds the path without its leading slash and
		// with backslashes.
		JsonNode share = server.shares().get(0);
		assertEquals("Documents\\a.txt", share.get("team").asText());
		assertEquals("bob@example.com", share.get("sendto").asText());
		assertEquals("Please read", share.get("usertext").asText());
	}

	@Test
	public void filesAreExportedAndZipped() throws Exception {
		ExportRequester export = new ExportRequester(Device.app(), CCSAccountManager.getInstance());

		// Each export writes into \Out: ZIP wraps a.txt as a.zip, UNZIP extracts pack.zip's entry,
		// and PDF produces a.pdf.
		export.export(ExportRequester.FORMAT_ZIP, "\\Documents", "a.txt", "\\Out", null, 0);
		assertEquals(java.util.Arrays.asList("a.txt"), zipEntries(server.file("anna", "Out", "a.zip")));
		export.export(ExportRequester.FORMAT_UNZIP, "\\Documents", "pack.zip", "\\Out", null, 0);
		assertArrayEquals("zipped".getBytes(), server.file("anna", "Out", "inside.txt"));
		export.export(ExportRequester.FORMAT_PDF, "\\Documents", "a.txt", "\\Out", null, 0);
		assertTrue(server.file("anna", "Out", "a.pdf") != null);
		// Exporting the same PDF a second time fails with status 183, the code the repeated copy
		// and folder creation returned.
		try {
			export.export(ExportRequester.FORMAT_PDF, "\\Documents", "a.txt", "\\Out", null, 0);
			fail();
		} catch (XCBStatusException e) {
			assertEquals(183, e.getStatusCode());
		}

		// exportZip packs several names from one folder into one archive, and the entries are
		// expected in the order given.
		export.exportZip(0, "\\Out\\both.zip", 0, new String[]{"a.txt", "pack.zip"}, "\\Documents", null);
		assertEquals(java.util.Arrays.asList("a.txt", "pack.zip"), zipEntries(server.file("anna", "Out", "both.zip")));
	}

	@Test
	public void smartFilingFindsTheLocationsOfAFile() throws Exception {
		// A second copy of a.txt elsewhere. The Archive copy is expected first and the original,
		// marked as origin, second.
		server.putFile("anna", "Archive\\2024", "a.txt", "alpha".getBytes());

		List<SmartFilingLocation> locations = new SmartFilingRequester(Device.app(), CCSAccountManager.getInstance())
				.requestSmartFilingLocations("\\Documents\\a.txt");

		assertEquals(2, locations.size());
		assertEquals("\\Archive\\2024", locations.get(0).getPath());
		assertTrue(!locations.get(0).isOrigin() && locations.get(1).isOrigin());
	}
}
