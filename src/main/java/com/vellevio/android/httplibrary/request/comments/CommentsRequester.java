/*
 * Sends the file-comment requests and parses their JSON replies into Comment lists or a
 * ChangedCommentResponse. Reading all comments and deleting one are GET requests on
 * <server>/gui_1/ with query parameters. Adding, modifying and checking for changed comments
 * serialize a Command object and POST it to the inherited command URI, where the command code
 * inside the body selects the action. Each method takes the server from getServer() when it is
 * called.
 */
package com.vellevio.android.httplibrary.request.comments;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;

import java.io.IOException;
import java.util.List;

/**
 * Executes the HTTP file comment requests.
 */
public class CommentsRequester extends BasicRequester {

    // ================================================================================
    // Constants
    // ================================================================================

    private final String TAG = getClass().getSimpleName();

    // ================================================================================
    // Constructors
    // ================================================================================

    public CommentsRequester(final Context context, final ConfigurationTokenCallback tokenCallback) {
        super(context, tokenCallback);
    }

    // ================================================================================
    // Public methods
    // ================================================================================

    public List<Comment> getAllFileComments(final String path, final String fileStatus, final int enumerateCommentNumber, final int startCommentNumber) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        // Fetches one page of comments: enumerateCommentNumber and startCommentNumber go into the
        // enumcmmnt and start parameters. FileInfo turns an unmappable reply into an empty list,
        // but a reply without a filecomments field yields null here.
        final Uri requestUri = this.getAllFileCommentsUri(this.getServer(), path, fileStatus, enumerateCommentNumber, startCommentNumber);

        final String getAllFileCommentsResponse = this.executeStringGETRequest(requestUri, getMimeJsonHeader(), true, true);
        final FileInfo fileInfo = FileInfo.createFileInfoFromJSON(getAllFileCommentsResponse);
        return fileInfo.getComments();
    }

    public List<Comment> addComment(final String filePath, final String fileName, final String commentText) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        // Serializes the add command and POSTs it. The method returns the Comment list parsed from
        // the server's reply, not the input values.
        final AddCommentCommand addCommentCommand = new AddCommentCommand(filePath, fileName, commentText);
        final byte[] addCommentAsByteArray = addCommentCommand.getAsJSONByteArray();

        final Uri requestUri = this.getCommandUri(this.getServer());

        final String addCommentResponse = this.executeUploadJsonPostRequest(requestUri, addCommentAsByteArray, true, true);
        return Comment.createCommentArrayListFromJSON(addCommentResponse);
    }

    public void deleteComment(final String commentId) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {

        // Deletion is a plain GET carrying delcmmntid. No headers are passed and no reply is
        // parsed.
        final Uri requestUri = this.getDeleteCommentUri(this.getServer(), commentId);

        this.executeFireAndForgetGetRequest(requestUri, null, true, true);
    }

    public List<Comment> modifyComment(final String commentId, final String newCommentMessage) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        // Follows the same path as addComment: a ModifyCommentCommand body is posted to the
        // command URI and the reply is parsed into a Comment list.
        final ModifyCommentCommand modifyCommentCommand = new ModifyCommentCommand(commentId, newCommentMessage);
        final byte[] modifyCommentAsByteArray = modifyCommentCommand.getAsJSONByteArray();

        final Uri requestUri = this.getCommandUri(this.getServer());

        final String modifyCommentResponse = this.executeUploadJsonPostRequest(requestUri, modifyCommentAsByteArray, true, true);
        return Comment.createCommentArrayListFromJSON(modifyCommentResponse);

    }

    public ChangedCommentResponse getChangedComments(final String filePath, final String fileStatus, final long maxFileCommentNumber, final List<String> commentIDsList) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
        // Posts the changed-comment command, whose single params object carries the path, status,
        // maxFileCommentNumber and id list. The reply is parsed into a ChangedCommentResponse.
        final ChangedCommentCommand changedCommentCommand = new ChangedCommentCommand(filePath, fileStatus, maxFileCommentNumber, commentIDsList);
        final byte[] changedCommentAsByteArray = changedCommentCommand.getAsJSONByteArray();

        final Uri requestUri = this.getCommandUri(this.getServer());

        final String changedCommentResponse = this.executeUploadJsonPostRequest(requestUri, changedCommentAsByteArray, true, true);
        return ChangedCommentResponse.createChangedCommentResponseFromJSON(changedCommentResponse);
    }

    // ================================================================================
    // Private methods
    // ================================================================================

    private Uri getAllFileCommentsUri(final String serverName, final String filePath, final String fileStatus, final int enumerateCommentNumber, final int startCommentNumber) {
        // Builds <server>/gui_1/ with values percent-encoded in this order. For example, path
        // "a/b.txt" with enumerate 20 and start 0 gives
        // .../gui_1/?fstat=<status>&fldr=a%2Fb.txt&enumcmmnt=20&start=0.
        final Uri.Builder getAllFileCommentsUri = Uri.parse(serverName).buildUpon();
        getAllFileCommentsUri.appendEncodedPath("gui_1/"); //$NON-NLS-1$
        getAllFileCommentsUri.appendQueryParameter("fstat", fileStatus); //$NON-NLS-1$
        getAllFileCommentsUri.appendQueryParameter("fldr", filePath); //$NON-NLS-1$
        getAllFileCommentsUri.appendQueryParameter("enumcmmnt", Integer.toString(enumerateCommentNumber)); //$NON-NLS-1$
        getAllFileCommentsUri.appendQueryParameter("start", Integer.toString(startCommentNumber)); //$NON-NLS-1$
        return getAllFileCommentsUri.build();
    }

    private Uri getDeleteCommentUri(final String serverName, final String commentId) {
        // Uses the same gui_1/ endpoint as the comment listing; only the delcmmntid parameter
        // marks a delete. For example, id 42 gives <server>/gui_1/?delcmmntid=42.
        final Uri.Builder uri = Uri.parse(serverName).buildUpon();
        uri.appendEncodedPath("gui_1/"); //$NON-NLS-1$
        uri.appendQueryParameter("delcmmntid", commentId); //$NON-NLS-1$
        return uri.build();
    }

}
