/*
 * Jackson-serialized description of one copy: source folder and item, destination folder and name,
 * an overwrite flag and optional shared-project guids for source and destination. Both folders are
 * converted to Windows-style paths at construction, while names and guids pass unchanged.
 */
package com.vellevio.android.httplibrary.request.files;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.util.FilePathHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One file or folder to copy within the "copy" command.
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class CopyParameter implements ServerParams
{
  @JsonProperty("fldr")
  private String parentFolder;
  @JsonProperty("fcpsrc")
  private String copyFileOrFolder;
  @JsonProperty("fldrdest")
  private String copyDestinationFolder;
  @JsonProperty("fcpdst")
  private String destinationFileName;
  /**
   * A primitive int, so fovr is always written, 0 included.
   */
  @JsonProperty("fovr")
  private int forceOverwrite;
  @JsonProperty("projsrc")
  private String sourceSharedProjectGuid;
  @JsonProperty("proj")
  private String destinationSharedProjectGuid;

  /**
   * Shorthand for a copy outside shared projects: both guids are null, and NON_NULL then leaves
   * projsrc and proj out of the JSON.
   */
  public CopyParameter(String parentFolder, String copyFileOrFolder, String copyDestinationFolder, String destinationFileName, int forceOverwrite)
  {
    this(parentFolder, copyFileOrFolder, copyDestinationFolder, destinationFileName, null, null, forceOverwrite);
  }

  public CopyParameter(String parentFolder, String copyFileOrFolder, String copyDestinationFolder, String destinationFileName,
      String sourceSharedProjectGuid, String destinationSharedProjectGuid, int forceOverwrite)
  {
    // Only the two folders are converted; copyFileOrFolder and destinationFileName are stored as
    // given.
    this.parentFolder = FilePathHelper.buildWindowsPath(parentFolder, false, false);
    this.copyFileOrFolder = copyFileOrFolder;
    this.copyDestinationFolder = FilePathHelper.buildWindowsPath(copyDestinationFolder, false, false);
    this.destinationFileName = destinationFileName;
    this.forceOverwrite = forceOverwrite;
    this.sourceSharedProjectGuid = sourceSharedProjectGuid;
    this.destinationSharedProjectGuid = destinationSharedProjectGuid;
  }
}
