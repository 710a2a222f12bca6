/*
 * Parses a JSON array of projects into a list and wraps it; DummyData builds one directly from a
 * one-element list.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class ListProjectResponse {
	private List<Project> mProjectList;

	public ListProjectResponse(List<Project> projectList){
		mProjectList=projectList;
	}

	public List<Project> getProjectList(){
		return mProjectList;
	}
	public static ListProjectResponse createResponseFromJson( String string ) throws IOException{
		ObjectMapper mapper = JsonUtils.getDefaultMapper();
		// The collection type tells Jackson to build a Project for each array element; an empty
		// array yields an empty list.
		List<Project> projects = mapper.readValue(string,mapper.getTypeFactory().constructCollectionType(List.class, Project.class));
		return new ListProjectResponse(projects);
	}
}
