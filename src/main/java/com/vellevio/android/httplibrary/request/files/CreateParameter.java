/*
 * Holds the fields of one create request under short JSON keys. The parent folder is passed
 * through FilePathHelper.buildWindowsPath, and the name to create is kept as given. There is also
 * an overwrite flag and an optional project GUID. Null fields are dropped on output and unknown
 * keys are ignored on input.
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
public class CreateParameter implements ServerParams
{
  private final String TAG = getClass().getSimpleName();

  @JsonProperty("fldr")
  private String parentFolder;
  @JsonProperty("fcr")
  private String createFileOrFolder;
  /**
   * This is a primitive int, so "fovr" is always written, as 0 when the caller passes 0.
   */
  @JsonProperty("fovr")
  private int forceOverwrite;
  @JsonProperty("proj")
  private String destinationSharedProjectGuid;

  /**
   * Leaves destinationSharedProjectGuid null, which keeps "proj" out of the serialized JSON.
   */
  public CreateParameter(String parentFolder, String folderExists, int forceOverwriteUnsigned)
  {
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.createFileOrFolder = folderExists;
    this.forceOverwrite = forceOverwriteUnsigned;
  }

  public CreateParameter(String parentFolder, String folderExists, String destinationSharedProject, int forceOverwriteUnsigned)
  {
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.createFileOrFolder = folderExists;
    this.forceOverwrite = forceOverwriteUnsigned;
    this.destinationSharedProjectGuid = destinationSharedProject;
  }
}
