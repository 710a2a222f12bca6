/*
 * One entry of a delete request. The parent folder is normalized through
 * FilePathHelper.buildWindowsPath, and the file or folder name is kept unchanged. The deletion
 * flag is always written as "fovr". The optional project GUID goes under "proj" and is omitted
 * from the JSON when null.
 */
package com.vellevio.android.httplibrary.request.files;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.util.FilePathHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class DeleteParameter implements ServerParams
{
  private final String TAG = getClass().getSimpleName();

  @JsonProperty("fldr")
  private String parentFolder;
  @JsonProperty("fdel")
  private String fileOrFolder;
  @JsonProperty("fovr")
  private int forceDeletion;
  @JsonProperty("proj")
  private String destinationSharedProjectGuid;

  /**
   * Used when no project GUID is given: the GUID field stays null and its key is dropped on
   * serialization.
   */
  public DeleteParameter(String parentFolder, String file, int forceDeletion)
  {
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.fileOrFolder = file;
    this.forceDeletion = forceDeletion;
  }

  /**
   * Only the folder is path-normalized here; the file name and GUID are stored exactly as passed.
   */
  public DeleteParameter(String parentFolder, String file, String destinationSharedProjectGuid, int forceDeletion)
  {
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.fileOrFolder = file;
    this.forceDeletion = forceDeletion;
    this.destinationSharedProjectGuid = destinationSharedProjectGuid;
  }
}
