/*
 * Turns a JSON array of user entries into ProjectUser objects with the library's default Jackson
 * mapper and wraps the resulting list.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class RemoveUserResponse {

    private List<ProjectUser> mProjectUserList;

    public RemoveUserResponse(List<ProjectUser> projectUserList){
        mProjectUserList = projectUserList;
    }

    public List<ProjectUser> getProjectUserList() { return mProjectUserList; }

    public static RemoveUserResponse createResponseFromJson(String jsonString) throws IOException {
        ObjectMapper jsonMapper = JsonUtils.getDefaultMapper();

        // Builds a List<ProjectUser> type at runtime because a bare List.class would yield untyped
        // maps; malformed JSON throws an IOException to the caller.
        List<ProjectUser> projectUserList = jsonMapper.readValue(jsonString, jsonMapper.getTypeFactory().constructCollectionType(List.class, ProjectUser.class));

        return new RemoveUserResponse(projectUserList);
    }
}
