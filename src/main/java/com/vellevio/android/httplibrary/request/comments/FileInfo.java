/*
 * Jackson model for the comment-listing reply: the filecomments array maps to a list of Comment,
 * and any other fields are ignored. The String and InputStream factories turn their input into
 * bytes and hand it to the byte-array factory. That factory does the parsing and replaces a
 * mapping failure with an empty list.
 */
package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * JSON data model holding the comments of a file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class FileInfo {

    // ================================================================================
    // Constants
    // ================================================================================

    private final String TAG = getClass().getSimpleName();

    // ================================================================================
    // Members
    // ================================================================================

    @JsonProperty("filecomments")
    private List<Comment> comments;

    // ================================================================================
    // Getters / Setters
    // ================================================================================

    public List<Comment> getComments() {
        // Returns null when the JSON parsed but had no filecomments field, unlike the empty list
        // set after a mapping failure.
        return comments;
    }

    public void setComments(final List<Comment> comments) {
        this.comments = comments;
    }

    // ================================================================================
    // Factory
    // ================================================================================

    public static FileInfo createFileInfoFromJSON(final String json) throws JsonParseException, JsonMappingException, IOException {
        // String.getBytes() encodes with the platform default charset before parsing.
        return createFileInfoFromJSON(json.getBytes());
    }

    public static FileInfo createFileInfoFromJSON(final InputStream inputStream) throws JsonParseException, JsonMappingException, IOException {
        // Reads the whole stream into memory before parsing.
        return createFileInfoFromJSON(IOUtils.toByteArray(inputStream));
    }

    public static FileInfo createFileInfoFromJSON(final byte[] jsonBuffer) throws JsonParseException, IOException {
        FileInfo fileInfo;
        try {
            final ObjectMapper mapper = JsonUtils.getDefaultMapper();
            // Malformed JSON raises JsonParseException, which is not a JsonMappingException. It
            // therefore propagates to the caller instead of reaching the fallback below.
            fileInfo = mapper.readValue(jsonBuffer, FileInfo.class);
        } catch (final JsonMappingException e) {
            // response could not be mapped, return empty comments list
            fileInfo = new FileInfo();
            fileInfo.setComments(new ArrayList<Comment>());
        }
        return fileInfo;
    }

}
