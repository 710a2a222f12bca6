/*
 * Command object for adding one comment to a file. The constructor sets the add-comment command
 * code and a one-element params array, and Jackson serializes the whole object so that
 * CommentsRequester.addComment can POST it. Because of the class annotations, null fields are
 * omitted, properties are written in alphabetical order and unknown properties are ignored when
 * reading.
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

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
@JacksonDataModel
public class AddCommentCommand extends Command {

    // ================================================================================
    // Members
    // ================================================================================

    private final String TAG = getClass().getSimpleName();

    /**
     * Written as the JSON array "params". After construction it holds exactly one parameter.
     */
    @JsonProperty("params")
    private AddCommentParameter[] params;

    // ================================================================================
    // Constructors
    // ================================================================================

    public AddCommentCommand(final String relPath, final String fileName, final String comment) {
        this.setCommand(CMD_ADD_COMMENT);
        // The list-then-array steps end with a one-element array holding relPath, fileName and
        // comment, so the payload carries params as [ {...} ].
        final List<AddCommentParameter> paramList = new ArrayList<AddCommentParameter>();
        paramList.add(new AddCommentParameter(relPath, fileName, comment));
        final AddCommentParameter[] paramArray = new AddCommentParameter[paramList.size()];
        paramList.toArray(paramArray);
        this.params = paramArray;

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
