package com.vellevio.android.httplibrary.request.files;

import android.util.Base64;
import android.util.Log;

import com.vellevio.android.httplibrary.request.ServerParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONSharingRequestBuilder implements ServerParams
{
  private static final String CMD = "cmd";
  private static final String PARAMS = "params";
  private static final String CMD_SHARE = "share";


  /**
   * Builds {"cmd":"share","params":{...}} as UTF-8 bytes. It returns null if a JSONException
   * occurs, so callers must handle null.
   */
  public static byte[] createSharingJSON(String fileToSend, String receiverMail, boolean createFileInvitation, boolean isPublic, String consignmentNote)
  {
    try {
      JSONObject jsonObject = new JSONObject();
      JSONObject subObject = new JSONObject();

      jsonObject.put(CMD, CMD_SHARE);

      Log.d("JSONSharingRequestBuilder", "Check");

      // This overload normalizes the path and strips both the leading and the trailing backslash,
      // e.g. "/Home/a:b.txt" becomes "Home\a_b.txt".
      subObject.put("team", buildWindowsPath(fileToSend, true, true));
      subObject.put("sendto", receiverMail);
      subObject.put("fprev", createFileInvitation);
      subObject.put("everyone", isPublic);
      // The note is Base64-encoded without line breaks. A null consignmentNote throws
      // NullPointerException.
      subObject.put("usertext", new String(Base64.encode(consignmentNote.getBytes(), Base64.NO_WRAP)));
      jsonObject.put(PARAMS, subObject);

      try {
        return jsonObject.toString().getBytes("utf-8");
      } catch (UnsupportedEncodingException e) {
        return jsonObject.toString().getBytes();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Helper function to build path names and file names that are compatible with Windows OS file names.
   * <p>
   * Does *not* expect the incoming fileName to be URL-escaped.
   *
   * @param fileName                      Can be either absolute or relative. May refer to a directory or file. Windows style paths like "\Home\a.txt" are permitted and
   *                                      considered valid.
   * @param removeTrailingSlashFromString whether a trailing back slash is removed
   * @param removeLeadingSlashFromString  whether a leading back slash is removed
   * @return Path separators are always back slash '\' characters (for the Windows world), colons are replaced by '_'
   */
  private static String buildWindowsPath(String fileName, boolean removeTrailingSlashFromString, boolean removeLeadingSlashFromString)
  {
    String newName = fileName.replace('/', '\\');
    // This is a single pass over non-overlapping pairs: "a///b" becomes "a\\\b" and then "a\\b",
    // so only doubled separators collapse fully.
    newName = newName.replace("\\\\", "\\");

    if (newName.endsWith("\\") && removeTrailingSlashFromString) {
      newName = newName.substring(0, newName.length() - 1);
    }

    if (newName.startsWith("\\") && removeLeadingSlashFromString) {
      newName = newName.substring(1, newName.length());
    }

    newName = newName.replaceAll(":", "_");

    return newName;
  }

  /**
   * Unlike the shorter overload, the path and note are sent unchanged. A null password or
   * expiryDate removes that key, because JSONObject.put drops null values.
   */
  public static byte[] createSharingJSON(String fileToSend, String receiverMail, boolean createFileInvitation, boolean supportHTML, boolean isPublic, String password, String consignmentNote,
      String expiryDate)
  {
    try {
      JSONObject jsonObject = new JSONObject();
      JSONObject subObject = new JSONObject();

      jsonObject.put(CMD, CMD_SHARE);

      subObject.put("team", fileToSend);
      subObject.put("sendto", receiverMail);
      subObject.put("fprev", createFileInvitation);
      subObject.put("html", supportHTML);
      subObject.put("everyone", isPublic);
      subObject.put("password", password);
      subObject.put("usertext", consignmentNote);
      subObject.put("validuntil", expiryDate);
      jsonObject.put(PARAMS, subObject);

      try {
        return jsonObject.toString().getBytes("utf-8");
      } catch (UnsupportedEncodingException e) {
        return jsonObject.toString().getBytes();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

}
