/*
 * Command object for changing the text of an existing comment. The constructor sets the
 * modify-comment command code and a one-element params array holding the comment id and new text.
 * CommentsRequester.modifyComment posts getAsJSONByteArray() to the command URI. Null fields are
 * omitted, properties are sorted alphabetically and unknown properties are ignored on read.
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
public class ModifyCommentCommand extends Command {

    // ================================================================================
    // Members
    // ================================================================================

    private final String TAG = getClass().getSimpleName();

    /**
     * Package-private, unlike the private params of the other commands, so classes in this package
     * can reach it directly. It is written as the JSON array "params".
     */
    @JsonProperty("params")
    ModifyCommentParameter[] params;

    // ================================================================================
    // Constructors
    // ================================================================================

    public ModifyCommentCommand(final String id, final String comment) {
        this.setCommand(CMD_MODIFY_COMMENT);
        // Builds the array through a list, ending with exactly one ModifyCommentParameter, so the
        // body carries params as [ {...} ].
        final List<ModifyCommentParameter> paramList = new ArrayList<>();

        paramList.add(new ModifyCommentParameter(id, comment));
        final ModifyCommentParameter[] paramArray = new ModifyCommentParameter[paramList.size()];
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
