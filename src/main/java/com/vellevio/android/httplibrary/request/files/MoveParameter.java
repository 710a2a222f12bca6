/*
 * One entry of a move request, stored under short JSON keys. Both folder paths, source parent and
 * destination, pass through FilePathHelper.buildWindowsPath, while the moved name and the
 * destination name are kept as given. Null fields are omitted on output and unknown keys ignored
 * on input, so the shared-project GUIDs appear only when set.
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
public class MoveParameter implements ServerParams
{
  private final String TAG = getClass().getSimpleName();

  @JsonProperty("fldr")
  private String parentFolder;
  @JsonProperty("fmvsrc")
  private String moveFileOrFolder;
  @JsonProperty("fldrdest")
  private String moveDestinationFolder;
  @JsonProperty("fmvdst")
  private String destinationFileName;
  /**
   * This is a primitive int, so "fovr" is written on every entry, even when it is 0.
   */
  @JsonProperty("fovr")
  private int forceOverwrite;
  /**
   * "projsrc" holds the source project GUID, while "proj" below holds the destination one.
   */
  @JsonProperty("projsrc")
  private String sourceSharedProjectGuid;
  @JsonProperty("proj")
  private String destinationSharedProjectGuid;

  /**
   * Leaves both GUID fields null, so neither "projsrc" nor "proj" is written.
   */
  public MoveParameter(String parentFolder, String moveFileOrFolder, String moveDestinationFolder, String destinationFileName, int forceOverwrite)
  {
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.moveFileOrFolder = moveFileOrFolder;
    this.moveDestinationFolder = FilePathHelper.buildWindowsPath(moveDestinationFolder, false, false);
    this.destinationFileName = destinationFileName;
    this.forceOverwrite = forceOverwrite;
  }

  /**
   * Normalizes the folders the same way as the five-argument constructor and stores the GUIDs
   * unchanged; either GUID may be null to drop just that key.
   */
  public MoveParameter(String parentFolder, String moveFileOrFolder, String moveDestinationFolder, String destinationFileName,
      String sourceSharedProjectGuid, String destinationSharedProjectGuid, int forceOverwrite)
  {
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.moveFileOrFolder = moveFileOrFolder;
    this.moveDestinationFolder = FilePathHelper.buildWindowsPath(moveDestinationFolder, false, false);
    this.destinationFileName = destinationFileName;
    this.forceOverwrite = forceOverwrite;
    this.sourceSharedProjectGuid = sourceSharedProjectGuid;
    this.destinationSharedProjectGuid = destinationSharedProjectGuid;
  }
}
