/*
 * Wraps a single CreateParameter under the "params" key, with CMD_CREATE as the command, and
 * leaves null fields out of the JSON.
 */
package com.vellevio.android.httplibrary.request.files;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.Command;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class CreateCommand extends Command
{
  private final String TAG = getClass().getSimpleName();

  @JsonProperty("params")
  private CreateParameter createParameter;

  public CreateCommand(String parentFolder, String folderExists, String destinationSharedProject, int forceOverWriteUnsigned)
  {
    setCommand(CMD_CREATE);

    // A null project GUID selects the constructor that never sets "proj", so under NON_NULL that
    // key is left out rather than written as null.
    if (destinationSharedProject != null) {
      createParameter = new CreateParameter(parentFolder, folderExists, destinationSharedProject, forceOverWriteUnsigned);
    }
    else {
      createParameter = new CreateParameter(parentFolder, folderExists, forceOverWriteUnsigned);
    }
  }
}
