/*
 * Builds the JSON body for a copy request. The constructor tags the command with CMD_COPY and
 * turns each given file name into its own CopyParameter. Every entry shares the same folders,
 * target name and overwrite flag. Jackson writes the resulting array under "params", with
 * properties in alphabetic order.
 */
package com.vellevio.android.httplibrary.request.files;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.Command;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(alphabetic = true)
public class CopyCommand extends Command
{
  private final String TAG = getClass().getSimpleName();

  /**
   * Holds one entry per input name, in input order. An empty files array gives an empty array
   * here, and a null one throws NullPointerException in the loop.
   */
  @JsonProperty("params")
  private CopyParameter[] copyParameter;

  public CopyCommand(String parentFolder, String[] files, String destinationFolder, String destinationFileName, int forceOverwrite)
  {
    setCommand(CMD_COPY);

    List<CopyParameter> paramList = new ArrayList<>();
    for (String file : files) {
      paramList.add(new CopyParameter(parentFolder, file, destinationFolder, destinationFileName, forceOverwrite));
    }

    copyParameter = paramList.toArray(new CopyParameter[paramList.size()]);
  }

  /**
   * Works like the first constructor, but each entry also carries the source and destination
   * shared-project GUIDs.
   */
  public CopyCommand(String parentFolder, String[] files, String destinationFolder, String destinationFileName, String sourceSharedProjectGuid, String destinationSharedProjectGuid , int forceOverwrite)
  {
    setCommand(CMD_COPY);

    List<CopyParameter> paramList = new ArrayList<>();
    for (String file : files) {
      paramList.add(new CopyParameter(parentFolder, file, destinationFolder, destinationFileName, sourceSharedProjectGuid, destinationSharedProjectGuid, forceOverwrite));
    }

    copyParameter = paramList.toArray(new CopyParameter[paramList.size()]);
  }



}
