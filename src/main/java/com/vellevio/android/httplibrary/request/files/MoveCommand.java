/*
 * Builds a move request. The constructor sets CMD_MOVE and turns each name in filesToMove into a
 * MoveParameter. Every entry shares the same parent folder, destination folder, destination name
 * and overwrite flag. Jackson writes the array under "params", with properties in alphabetic
 * order.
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
public class MoveCommand extends Command
{
  private final String TAG = getClass().getSimpleName();

  /**
   * Holds MoveParameter entries, one per input name, in input order. An empty input gives an empty
   * array, and a null one throws NullPointerException in the loop.
   */
  @JsonProperty("params")
  private MoveParameter[] copyParameter;

  public MoveCommand(String parentFolder, String[] filesToMove, String destinationFolder, String destinationFileName, int forceOverwriteUnsigned)
  {
    setCommand(CMD_MOVE);

    List<MoveParameter> paramList = new ArrayList<>();
    for (String file : filesToMove) {
      paramList.add(new MoveParameter(
          parentFolder,
          file,
          destinationFolder,
          destinationFileName,
          forceOverwriteUnsigned));
    }

    copyParameter = paramList.toArray(new MoveParameter[paramList.size()]);
  }

  /**
   * Adds the source and destination shared-project GUIDs to every entry. A null GUID stays null
   * and is then omitted from each entry's JSON.
   */
  public MoveCommand(String parentFolder, String[] filesToMove, String destinationFolder, String destinationFileName,
      String sourceSharedProjectGuid, String destinationSharedProjectGuid, int forceOverwrite)
  {
    setCommand(CMD_MOVE);

    List<MoveParameter> paramList = new ArrayList<>();
    for (String file : filesToMove) {
      paramList.add(new MoveParameter(
          parentFolder,
          file,
          destinationFolder,
          destinationFileName,
          sourceSharedProjectGuid,
          destinationSharedProjectGuid,
          forceOverwrite));
    }

    copyParameter = paramList.toArray(new MoveParameter[paramList.size()]);
  }
}
