/*
 * Jackson-serialized parameters asking which comments of a file changed: the Windows-style folder,
 * a file status string, the highest comment number the client holds (sent as since) and the ids it
 * knows. Keys are written alphabetically and null fields are dropped.
 */
package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.util.FilePathHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * What the client knows of a file's comments (the highest number and the ids), within the "cmmntchngd" command.
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class ChangedCommentParameter implements ServerParams {

    @JsonProperty("fldr")
    private String parentFolder;
    @JsonProperty("fstat")
    private String fileStatus;
    /**
     * A primitive long is never null, so since is always written, 0 included.
     */
    @JsonProperty("since")
    private long maxFileCommentNumber;
    /**
     * A null list is left out of the JSON entirely, while an empty list is sent as [].
     */
    @JsonProperty("commentids")
    private List<String> commentIds;

    public ChangedCommentParameter(final String relPath, final String fileStatus, final long maxFileCommentNumber, final List<String> commentIds) {
        this.parentFolder = FilePathHelper.buildWindowsPath(relPath, false, false);
        this.fileStatus = fileStatus;
        this.maxFileCommentNumber = maxFileCommentNumber;
        this.commentIds = commentIds;
    }
}
