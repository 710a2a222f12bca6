/*
 * Parses a reply holding one project object into a Project and wraps it; DummyData also builds
 * instances directly through the public constructor.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class GetSingleProjectResponse {
	private Project mProject;

	public GetSingleProjectResponse(Project project){
		mProject=project;
	}

	public Project getProject(){
		return mProject;
	}
	public static GetSingleProjectResponse createResponseFromJson( String string ) throws IOException{
		ObjectMapper mapper = JsonUtils.getDefaultMapper();
		// Throws IOException if the reply is not a single JSON object that maps onto Project.
		Project project = mapper.readValue(string, Project.class);
		return new GetSingleProjectResponse(project);
	}
}
