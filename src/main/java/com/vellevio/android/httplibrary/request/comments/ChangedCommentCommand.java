/*
 * Command object for the changed-comments request. It carries the changed-comment command code and
 * one ChangedCommentParameter built from the path, file status, maxFileCommentNumber and the list
 * of ids. CommentsRequester.getChangedComments serializes it to bytes and posts them to the
 * command URI.
 */
package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.Command;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
@JacksonDataModel
public class ChangedCommentCommand extends Command {

    // ================================================================================
    // Members
    // ================================================================================

    private final String TAG = getClass().getSimpleName();

    /**
     * Unlike in the add and modify commands, params here is a single object, so it serializes as
     * "params": {...} and not as an array.
     */
    @JsonProperty("params")
    private ChangedCommentParameter params;

    // ================================================================================
    // Constructors
    // ================================================================================

    public ChangedCommentCommand(final String relPath, final String fileStatus, final long maxFileCommentNumber, final List<String> xidsList) {
        this.setCommand(CMD_CHANGED_COMMENT);
        // params is private and assigned only here, so it is never null and the NON_NULL rule
        // never drops it from the output.
        params = new ChangedCommentParameter(relPath, fileStatus, maxFileCommentNumber, xidsList);
    }

    // ================================================================================
    // Public methods
    // ================================================================================

    @Override
    @JsonIgnore
    public String getAsJSONString() throws JsonProcessingException {
        // Serializes this object with the shared default mapper, so that mapper's settings apply
        // together with the class annotations.
        final ObjectMapper mapper = JsonUtils.getDefaultMapper();
        return mapper.writeValueAsString(this);
    }

    @Override
    @JsonIgnore
    public byte[] getAsJSONByteArray() throws JsonProcessingException {
        // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
        return this.getAsJSONString().getBytes();
    }
}
