/*
 * Request parameters for adding a comment, serialized by Jackson with keys in alphabetic order and
 * null fields left out. The folder is turned into a Windows-style path when the object is built,
 * while the file name and the text pass unchanged.
 */
package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.util.FilePathHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The file to comment on and the comment, within the "addcmmnt" command.
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class AddCommentParameter implements ServerParams {

    @JsonProperty("fldr")
    private String parentFolder;
    @JsonProperty("file")
    private String fileName;
    @JsonProperty("cmmnt")
    private String comment;

    public AddCommentParameter(final String relPath, final String fileName, final String comment) {
        // Only the folder goes through FilePathHelper; the file name and comment are stored
        // exactly as given.
        this.parentFolder = FilePathHelper.buildWindowsPath(relPath, false, false);
        this.fileName = fileName;
        this.comment = comment;
    }
}
