/*
 * Sends file-management calls to the server set up in BasicRequester and turns the JSON replies
 * into response objects. Queries for file info and versions are GET requests whose parameters go
 * in a URI under "gui_1/" built from getServer(). Changes (delete, copy, move, create) build a
 * Command subclass, take its getAsJSONByteArray bytes and POST them to getCommandUri(getServer()).
 * FileInfoResponse, JsonFileVersionParser or FileOperationResponse parses each reply, and
 * exceptions from the request helpers propagate to the caller.
 */
package com.vellevio.android.httplibrary.request.files;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.file.FileInfoResponse;
import com.vellevio.android.httplibrary.file.FileVersion;
import com.vellevio.android.httplibrary.file.JsonFileVersionParser;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;
import java.util.ArrayList;

public class FileRequester extends BasicRequester
{
  /**
   * Log tag for the Logz.d calls. getSimpleName is taken from the runtime class, so a subclass
   * logs under its own name.
   */
  private final String TAG = getClass().getSimpleName();

  public FileRequester(Context context, ConfigurationTokenCallback tokenCallback)
  {
    super(context, tokenCallback);
  }

  /**
   * Fetches the status listing of one folder. fileStatus is sent as "fstat", the "start" value is
   * always "0", and proj is sent only when it is non-null.
   */
  public FileInfoResponse getFileInfo(String fileDirectory, String fileStatus, String proj) throws IOException, ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException
  {
    String jsonResponse = executeStringGETRequest(getFileInfoUri(fileDirectory, fileStatus, proj),
        getMimeJsonHeader(),
        true,
        true);

    return FileInfoResponse.createResponseFromJSON(jsonResponse);
  }

  /**
   * Requests version data for a folder, then hands the raw JSON, the requested version value and
   * the folder to JsonFileVersionParser, which builds the returned list.
   */
  public ArrayList<FileVersion> getFileVersions(String fileDirectory, String fileVersions, String proj) throws IOException, ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException
  {
    String jsonResponse = executeStringGETRequest(getFileVersionUri(fileDirectory, fileVersions, proj),
        getMimeJsonHeader(),
        true,
        true);

    return JsonFileVersionParser.parseVersionJson(jsonResponse, fileVersions, fileDirectory);
  }

  /**
   * Each name in fileOrFolders becomes its own delete entry in one request, so a single POST
   * covers the whole batch and one FileOperationResponse describes it.
   */
  public FileOperationResponse deleteFolderOrFile(String parentFolder, String[] fileOrFolders, String destinationSharedProjectGuid, int forceDeletion) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
  {
    Logz.d(TAG, "Execute delete file or folder request", true, true);
    byte[] deleteCommand = new DeleteCommand(parentFolder, fileOrFolders, destinationSharedProjectGuid, forceDeletion).getAsJSONByteArray();
    String jsonResponse = executeUploadJsonPostRequest(getCommandUri(getServer()), deleteCommand, true, true);

    return FileOperationResponse.createFileOperationResponseFromJSON(jsonResponse);
  }

  /**
   * Copy without shared projects: the CopyCommand holds one entry per name in files, with no
   * project GUIDs, all sent in a single POST.
   */
  public FileOperationResponse copyFile(String parentFolder, String[] files, String destinationFolder, String destinationFileName, int forceOverwrite) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
  {
    Logz.d(TAG, "Execute copy file or folder request", true, true);
    byte[] copyCommand = new CopyCommand(parentFolder, files, destinationFolder,
        destinationFileName, forceOverwrite
    ).getAsJSONByteArray();

    String jsonResponse = executeUploadJsonPostRequest(getCommandUri(getServer()), copyCommand, true, true);

    return FileOperationResponse.createFileOperationResponseFromJSON(jsonResponse);
  }

  /**
   * Copy between shared projects: the source and destination GUIDs are attached to every entry in
   * the batch.
   */
  public FileOperationResponse copyFile(String parentFolder, String[] files, String destinationFolder, String destinationFileName, String sourceSharedProjectGuid, String destinationSharedProjectGuid, int forceOverwrite) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
  {
    Logz.d(TAG, "Execute copy file or folder request", true, true);
    byte[] copyCommand = new CopyCommand(parentFolder, files, destinationFolder,
        destinationFileName, sourceSharedProjectGuid, destinationSharedProjectGuid, forceOverwrite
    ).getAsJSONByteArray();

    String jsonResponse = executeUploadJsonPostRequest(getCommandUri(getServer()), copyCommand, true, true);

    return FileOperationResponse.createFileOperationResponseFromJSON(jsonResponse);
  }


  /**
   * Moves instead of copying, with the same arguments and single-POST flow as the five-argument
   * copyFile, but the body is a MoveCommand.
   */
  public FileOperationResponse moveFile(String parentFolder, String[] files, String destinationFolder, String destinationFileName, int forceOverwrite) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
  {
    Logz.d(TAG, "Execute move file or folder request", true, true);
    byte[] moveCommand = new MoveCommand(parentFolder, files, destinationFolder, destinationFileName,
                                         forceOverwrite
    ).getAsJSONByteArray();

    String jsonResponse = executeUploadJsonPostRequest(getCommandUri(getServer()), moveCommand, true, true);

    return FileOperationResponse.createFileOperationResponseFromJSON(jsonResponse);
  }

  /**
   * Move in which source and destination shared-project GUIDs are added to each entry.
   */
  public FileOperationResponse moveFile(String parentFolder, String[] files, String destinationFolder, String destinationFileName,
      String sourceSharedProjectGuid, String destinationSharedProjectGuid, int forceOverwrite) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
  {
    Logz.d(TAG, "Execute move file or folder request", true, true);
    byte[] moveCommand = new MoveCommand(parentFolder, files, destinationFolder, destinationFileName,
        sourceSharedProjectGuid, destinationSharedProjectGuid, forceOverwrite
    ).getAsJSONByteArray();

    String jsonResponse = executeUploadJsonPostRequest(getCommandUri(getServer()), moveCommand, true, true);

    return FileOperationResponse.createFileOperationResponseFromJSON(jsonResponse);
  }

  /**
   * Sends one create entry; a null destinationSharedProjectGuid leaves the "proj" key out of the
   * body.
   */
  public FileOperationResponse createFolder(String parentFolder, String folderExists, String destinationSharedProjectGuid, int forceOverwrite) throws XCBStatusException, HttpResponseException, ConnectFailedException, LogonFailedException, NotificationException, ServerLicenseException, IOException
  {
    Logz.d(TAG, "Execute create file or folder request", true, true);
    byte[] createCommand = new CreateCommand(parentFolder, folderExists, destinationSharedProjectGuid, forceOverwrite).getAsJSONByteArray();
    String jsonResponse = executeUploadJsonPostRequest(getCommandUri(getServer()), createCommand, true, true);

    return FileOperationResponse.createFileOperationResponseFromJSON(jsonResponse);
  }

  /**
   * Builds the version query URI. fileDirectory must be non-null, since its slashes are rewritten
   * before the URI is encoded.
   */
  private Uri getFileVersionUri(String fileDirectory, String fileVersions, String proj) throws LogonFailedException
  {
    Uri.Builder builder = Uri.parse(getServer()).buildUpon();
    builder.appendEncodedPath("gui_1/"); // Note the slash at the end
    // Forward slashes become backslashes: "/Home/Docs" turns into "\Home\Docs", which
    // appendQueryParameter then percent-encodes as %5CHome%5CDocs. The replacement needs four
    // backslashes in source because both the Java literal and replaceAll treat a backslash as an
    // escape.
    builder.appendQueryParameter("fldr", fileDirectory.replaceAll("/", "\\\\"));
    builder.appendQueryParameter("vrs", fileVersions);
    if (proj != null) {
      builder.appendQueryParameter("proj", proj);
    }

    return builder.build();
  }

  /**
   * Builds the info query URI the same way as getFileVersionUri, but with "fstat" in place of
   * "vrs" and a fixed "start".
   */
  private Uri getFileInfoUri(String fileDirectory, String fileStatus, String proj) throws LogonFailedException
  {
    Uri.Builder builder = Uri.parse(getServer()).buildUpon();
    builder.appendEncodedPath("gui_1/"); // Note the slash at the end
    builder.appendQueryParameter("fldr", fileDirectory.replaceAll("/", "\\\\"));
    builder.appendQueryParameter("fstat", fileStatus);
    // "start" is fixed at "0" on every call, and getFileInfo takes no argument to change it.
    builder.appendQueryParameter("start", "0");
    if (proj != null) {
      builder.appendQueryParameter("proj", proj);
    }

    return builder.build();
  }
}
