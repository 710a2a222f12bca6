/*
 * Jackson model for one known location of a file: an id, a path, an origin flag, an accessed value
 * and a project identifier. The static factory reads a JSON array of such objects into a list
 * using the library's default mapper.
 */
package com.vellevio.android.httplibrary.request.smartfiling;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra keys in the input are skipped instead of failing the parse; a listed key with a wrong type
 * still fails.
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartFilingLocation {

    @JsonProperty("id")
    private String id;
    @JsonProperty("path")
    private String path;
    @JsonProperty("origin")
    private boolean origin;
    /**
     * Kept as the raw long read from JSON; no unit or conversion is applied here.
     */
    @JsonProperty("accessed")
    private long accessed;
    @JsonProperty("project")
    private String projectGuid;

    private final String TAG = getClass().getSimpleName();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }


    public long getAccessed() {
        return accessed;
    }

    public void setAccessed(long accessed) {
        this.accessed = accessed;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    /**
     * Builds an ArrayList<SmartFilingLocation> type so Jackson creates typed objects instead of
     * maps; malformed JSON throws an IOException to the caller.
     */
    @JsonIgnore
    public static List<SmartFilingLocation> createSmartFilingTargetArrayListFromJSON(String json) throws IOException {
        ObjectMapper objectMapper = JsonUtils.getDefaultMapper();

        return objectMapper.readValue(json,
                objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, SmartFilingLocation.class));
    }
}
