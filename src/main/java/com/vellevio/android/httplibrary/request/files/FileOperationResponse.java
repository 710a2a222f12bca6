package com.vellevio.android.httplibrary.request.files;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.vellevio.android.httplibrary.request.sharedprojects.DataCollection.ProjectFile;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a delete, copy, move or create command: a result per file or folder (0 when it succeeded).
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileOperationResponse
{
  @JsonProperty("files")
  private List<ProjectFile> files = new ArrayList<>();

  public List<ProjectFile> getFiles()
  {
    return files;
  }

  public static FileOperationResponse createFileOperationResponseFromJSON(String json) throws IOException
  {
    return JsonUtils.getDefaultMapper().readValue(json, FileOperationResponse.class);
  }
}
