package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes of a file's comments since the client's state: comments added after its highest number, known
 * comments that were changed, and the ids of known comments that were deleted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class ChangedCommentResponse {

    @JsonProperty("added")
    private List<Comment> added = new ArrayList<>();
    @JsonProperty("modified")
    private List<Comment> modified = new ArrayList<>();
    @JsonProperty("deleted")
    private List<String> deleted = new ArrayList<>();

    public List<Comment> getAdded() {
        return added;
    }

    public List<Comment> getModified() {
        return modified;
    }

    public List<String> getDeleted() {
        return deleted;
    }

    public static ChangedCommentResponse createChangedCommentResponseFromJSON(final String json) throws IOException {
        return JsonUtils.getDefaultMapper().readValue(json, ChangedCommentResponse.class);
    }
}
