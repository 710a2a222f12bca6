/*
 * Parses one JSON object into a Project with the library's default Jackson mapper and wraps it.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class RenameProjectResponse {

    private Project mProject;

    public RenameProjectResponse(Project project){
        mProject = project;
    }

    public static RenameProjectResponse createResponseFromJson(String jsonString) throws IOException {
        ObjectMapper jsonMapper = JsonUtils.getDefaultMapper();

        // Reads a single object, not a list; malformed JSON surfaces as an IOException from
        // readValue.
        Project project = jsonMapper.readValue(jsonString, Project.class);

        return new RenameProjectResponse(project);
    }
}
