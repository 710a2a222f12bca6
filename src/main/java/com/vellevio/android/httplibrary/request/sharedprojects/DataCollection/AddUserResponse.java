/*
 * Parses a JSON array of project users into a list and wraps it; callers read the list back
 * through the getter, and no other state is kept.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class AddUserResponse {
	private static final String TAG = "AddUSerResponse";
	private List<ProjectUser> mProjectUserList;

	public AddUserResponse(List<ProjectUser> projectUserList){
		mProjectUserList=projectUserList;
	}

	public List<ProjectUser> getProjectUserList(){
		return mProjectUserList;
	}
	public static AddUserResponse createResponseFromJson( String string ) throws IOException{
		ObjectMapper mapper = JsonUtils.getDefaultMapper();
		// The collection type List<ProjectUser> makes Jackson map each array element to a
		// ProjectUser, since a plain List.class would yield generic maps; parse errors surface as
		// IOException.
		List<ProjectUser> projects = mapper.readValue(string,mapper.getTypeFactory().constructCollectionType(List.class, ProjectUser.class));
		return new AddUserResponse(projects);
	}
}
