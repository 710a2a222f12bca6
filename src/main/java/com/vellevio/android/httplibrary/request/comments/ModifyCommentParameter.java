/*
 * Jackson-serialized parameters that change an existing comment's text by its id; keys go out
 * alphabetically (cmmnt before id) and a null field is omitted.
 */
package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The comment to change and its new text, within the "modcmmnt" command.
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class ModifyCommentParameter implements ServerParams {

    /**
     * The id is sent unchanged, unlike the folders in the other comment parameters, which go
     * through FilePathHelper.
     */
    @JsonProperty("id")
    private String commentId;
    @JsonProperty("cmmnt")
    private String comment;

    public ModifyCommentParameter(final String commentId, final String comment) {
        this.commentId = commentId;
        this.comment = comment;
    }
}
