/*
 * Parses the create-project reply as a single JSON object into a Project and wraps it for the
 * caller.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CreateProjectResponse {
	private Project mProject;

	public CreateProjectResponse(Project project){
		mProject=project;
	}

	public Project getProject(){
		return mProject;
	}
	public static CreateProjectResponse createResponseFromJson( String string ) throws IOException{
		ObjectMapper mapper = JsonUtils.getDefaultMapper();
		// The reply must map onto one Project object; keys Project does not declare are skipped by
		// its own annotation.
		Project project = mapper.readValue(string, Project.class);
		return new CreateProjectResponse(project);
	}
}
