/*
 * Builds a delete request whose "params" holds one DeleteParameter per name in filesToDelete, with
 * CMD_DELETE as the command. All entries share the same parent folder, deletion flag and optional
 * project GUID.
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
public class DeleteCommand extends Command
{
  private final String TAG = getClass().getSimpleName();

  @JsonProperty("params")
  private DeleteParameter[] deleteParameter;

  public DeleteCommand(String parentFolder, String[] filesToDelete, String destinationSharedProjectGuid, int forceDeletion)
  {
    setCommand(CMD_DELETE);

    List<DeleteParameter> paramList = new ArrayList<>();
    // A null array throws NullPointerException here, and an empty one yields an empty params
    // array.
    for (String file : filesToDelete) {
      // The GUID is checked for each name but is the same on every pass, so either every entry
      // carries "proj" or none does.
      if (destinationSharedProjectGuid != null) {
        paramList.add(new DeleteParameter(parentFolder, file, destinationSharedProjectGuid, forceDeletion));
      }
      else {
        paramList.add(new DeleteParameter(parentFolder, file, forceDeletion));
      }
    }

    deleteParameter = paramList.toArray(new DeleteParameter[paramList.size()]);
  }
}
