/*
 * Jackson-bound comment as the server sends it, with timestamps kept as raw longs;
 * createCommentArrayListFromJSON turns a JSON array into a list of these, skipping properties it
 * does not know.
 */
package com.vellevio.android.httplibrary.request.comments;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a file: its id, its running number on the file, author, text, and when it was written and last
 * changed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class Comment {

    @JsonProperty("id")
    private String id;
    @JsonProperty("number")
    private long number;
    @JsonProperty("author")
    private String author;
    @JsonProperty("text")
    private String text;
    /**
     * Like number and modified, a primitive long, so a property missing from the JSON reads as 0.
     */
    @JsonProperty("created")
    private long created;
    @JsonProperty("modified")
    private long modified;

    public String getId() {
        return id;
    }

    public long getNumber() {
        return number;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public static List<Comment> createCommentArrayListFromJSON(final String json) throws IOException {
        final ObjectMapper mapper = JsonUtils.getDefaultMapper();
        // The collection type tells Jackson the element class, which a plain List.class would lose
        // to erasure; an empty JSON array gives an empty ArrayList and malformed JSON throws
        // IOException.
        return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, Comment.class));
    }
}
