/*
 * Builds server URIs for folder browsing, archive browsing and bookmarks. It sends them through
 * the inherited GET and JSON POST helpers and turns the JSON replies into response objects. Both
 * browse calls share getBrowseUri and differ only in which response class parses the body. Adding
 * and listing bookmarks use the same gui_11/bookmark URI, one as a POST with a JSON array body and
 * the other as a GET. Deletion posts to that URI with an extra delete segment. Every request
 * derives its URI from getServer() at the time it is called.
 */
package com.vellevio.android.httplibrary.request.browse;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.bookmark.Json;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.file.ArchiveBrowseResponse;
import com.vellevio.android.httplibrary.file.FolderBrowseResponse;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.utilslibrary.logging.Logz;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes the HTTP browse and bookmark requests.
 */
public class BrowseRequester extends BasicRequester {

    /**
     * Log tag used by each Logz call in this class.
     */
    private static final String TAG = BrowseRequester.class.getSimpleName();

    // ================================================================================
    // Constructors
    // ================================================================================

    public BrowseRequester(Context context, ConfigurationTokenCallback tokenCallback) {
        super(context, tokenCallback);
    }

    // ================================================================================
    // Public methods
    // ================================================================================

    public FolderBrowseResponse doFolderBrowseRequest(String folderLocation, boolean zippedResponse, boolean dateRightsInfo)
            throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException,
            NotificationException, ServerLicenseException, IOException {
        // Convenience form that browses one level deep (depth 1) with no project, so the proj
        // query parameter is left out of the URI.
        return doFolderBrowseRequest(folderLocation, 1, zippedResponse, null, dateRightsInfo);
    }

    public FolderBrowseResponse doFolderBrowseRequest(final String relPath, int depth, boolean zippedResponse, String spmtProject, boolean dateRightsInfo)
            throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException,
            NotificationException, ServerLicenseException, IOException {
        // Fetches a folder listing: the options become query parameters on gui_1/, and the reply
        // is read as a string with the getMimeJsonHeader() headers. FolderBrowseResponse then
        // parses it, and connection, logon, status and parse failures surface as the declared
        // exceptions.
        Logz.d(TAG, "Execute folder browse request", true, true);
        Uri browseUri = getBrowseUri(relPath, depth, zippedResponse, spmtProject, dateRightsInfo);

        String browseResponse = executeStringGETRequest(browseUri, getMimeJsonHeader(), true, true);
        return FolderBrowseResponse.createBrowseResponseFromJSON(browseResponse);
    }

    public ArchiveBrowseResponse doArchiveBrowseRequest(final String relPath, int depth, boolean zippedResponse, String spmtProject, boolean dateRightsInfo)
            throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException,
            NotificationException, ServerLicenseException, IOException {
        // Runs the same request as doFolderBrowseRequest, built by the same getBrowseUri. Only the
        // parser differs, so the reply is read as an archive listing rather than a folder listing.
        Logz.d(TAG, "Execute archive browse request", true, true);
        Uri browseUri = getBrowseUri(relPath, depth, zippedResponse, spmtProject, dateRightsInfo);
        String browseResponse = executeStringGETRequest(browseUri, getMimeJsonHeader(), true, true);
        return ArchiveBrowseResponse.createArchiveBrowseResponseFromJSON(browseResponse);
    }

    public void addBookmarkRequest(String displayName, String fullLocationUrl) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        // Delegates with a null index.
        addBookmarkRequest(displayName, fullLocationUrl, null);
    }

    public void addBookmarkRequest(String displayName, String fullLocationUrl, Integer index) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        Logz.d(TAG, "Execute add bookmark request", true, true);
        Uri addBookmarkUri = getBookmarkUri(getServer());

        // The body is a JSON array of bookmarks, so the single bookmark is wrapped in a
        // one-element list and serialized as [ {...} ] rather than as a bare object.
        Json.AddBookmark.Bookmark bookmark = new Json.AddBookmark.Bookmark(displayName, fullLocationUrl, index);
        List<Json.AddBookmark.Bookmark> bookmarkList = new ArrayList<>();
        bookmarkList.add(bookmark);

        ObjectMapper mapper = JsonUtils.getDefaultMapper();
        byte[] payload = mapper.writeValueAsBytes(bookmarkList);
        // Logs the serialized body. new String uses the platform default charset, which is UTF-8
        // on Android and so matches Jackson's UTF-8 byte output.
        Logz.d(TAG, "bookmark request payload: " + new String(payload));

        // POSTs to the same URI that enumerateBookmarksRequest reads with GET; the reply body is
        // not used here.
        executeUploadJsonPostRequest(addBookmarkUri, payload, true, true);
    }

    public void deleteBookmarkRequest(String displayName, String fullLocationUrl) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        Logz.d(TAG, "Execute delete bookmark request", true, true);
        // Deletion is a POST to <server>/gui_11/bookmark/delete, not an HTTP DELETE. The bookmark
        // is identified by display name and location only, with no index.
        Uri deleteBookmarkUri = getBookmarkDeleteUri(getServer());

        // The bookmark is wrapped in a one-element list, like the add request, so the body is a
        // JSON array.
        Json.DeleteBookmark.Bookmark bookmark = new Json.DeleteBookmark.Bookmark(displayName, fullLocationUrl);
        List<Json.DeleteBookmark.Bookmark> bookmarkList = new ArrayList<>();
        bookmarkList.add(bookmark);

        ObjectMapper mapper = JsonUtils.getDefaultMapper();
        byte[] payload = mapper.writeValueAsBytes(bookmarkList);

        executeUploadJsonPostRequest(deleteBookmarkUri, payload, true, true);
    }

    public ArrayList<Json.EnumerateBookmarks.Bookmark> enumerateBookmarksRequest() throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        // Lists bookmarks with a GET on the bookmark URI and maps the JSON array straight into an
        // ArrayList.
        Logz.d(TAG, "Execute enumerate bookmarks request", true, true);
        Uri bookmarkUri = getBookmarkUri(getServer());
        String json = executeStringGETRequest(bookmarkUri, getMimeJsonHeader(), true, true);
        Logz.d(TAG, "enumerateBookmarks json: " + json );

        ObjectMapper mapper = JsonUtils.getDefaultMapper();

        // Generic types are erased at runtime, so an explicit collection JavaType is needed for
        // Jackson to build Bookmark elements instead of plain maps.
        JavaType type = mapper.getTypeFactory().constructCollectionType(ArrayList.class, Json.EnumerateBookmarks.Bookmark.class);
        return mapper.readValue(json, type);
    }

    // ================================================================================
    // Private methods
    // ================================================================================

    private Uri getBrowseUri(String relPath, int depth, boolean zippedResponse, String spmtProject, boolean dateRightsInfo) throws LogonFailedException {
        // Builds <server>/gui_1/ with query parameters in a fixed order: txtschema=2, fldr, depth,
        // rights, an optional proj and xzip. appendQueryParameter percent-encodes the values. For
        // example, relPath "docs/a b" with depth 1, no rights, no project and no zipping gives
        // .../gui_1/?txtschema=2&fldr=docs%2Fa%20b&depth=1&rights=0&xzip=1.
        Uri.Builder browseUri = Uri.parse(getServer()).buildUpon();
        browseUri.appendEncodedPath("gui_1/");
        browseUri.appendQueryParameter("txtschema", "2");
        browseUri.appendQueryParameter("fldr", relPath);
        browseUri.appendQueryParameter("depth", String.valueOf(depth));
        // Booleans are sent as digits; rights is 1 or 0.
        browseUri.appendQueryParameter("rights", dateRightsInfo ? "1" : "0");
        // A null project omits proj entirely rather than sending an empty value.
        if (spmtProject != null) {
            browseUri.appendQueryParameter("proj", spmtProject);
        }
        // xzip uses 2 for a zipped reply and 1 otherwise, not the 1/0 pair used for rights.
        browseUri.appendQueryParameter("xzip", zippedResponse ? "2" : "1");
        return browseUri.build();
    }

    private Uri getBookmarkUri(String server) {
        Uri.Builder bookmarkUri = Uri.parse(server).buildUpon();
        // appendEncodedPath adds the segments without escaping, giving <server>/gui_11/bookmark.
        bookmarkUri.appendEncodedPath("gui_11/");
        bookmarkUri.appendEncodedPath("bookmark");
        return bookmarkUri.build();
    }

    private Uri getBookmarkDeleteUri(String server) {
        // Extends the bookmark URI by one segment, so the result is
        // <server>/gui_11/bookmark/delete.
        Uri.Builder deleteBookmarkUri = getBookmarkUri(server).buildUpon();
        deleteBookmarkUri.appendEncodedPath("delete");
        return deleteBookmarkUri.build();
    }
}
