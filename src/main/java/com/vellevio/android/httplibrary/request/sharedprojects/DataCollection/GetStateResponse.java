/*
 * Wraps the parsed state of a shared project and declares integer constants for state codes;
 * createResponseFromJson parses one JSON object into ProjectGetState and stores it.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class GetStateResponse {
	ProjectGetState mProjectGetState;
	public GetStateResponse(ProjectGetState projectGetState){
		mProjectGetState = projectGetState;
	}
	
	public ProjectGetState getProjectGetState(){
		return mProjectGetState;
	}
	
	public static final int STATE_MOVING_FAILED = 895; //(0x37f)
	public static final int STATE_DELETING_FAILED = 896; //(0x380)
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_MOVING = 1;
	public static final int STATE_FILE_OPERATION = 2;
	public static final int STATE_DELETING = 3;
	/**
	 * The only negative code here, set apart from the non-negative ones above.
	 */
	public static final int STATE_NOT_IN_DATABASE = -1;
	
	public static GetStateResponse createResponseFromJson( String string ) throws IOException{
		ObjectMapper mapper = JsonUtils.getDefaultMapper();
		// Parse errors raise IOException, so no GetStateResponse is built.
		ProjectGetState projectGetState = mapper.readValue(string, ProjectGetState.class);
		return new GetStateResponse(projectGetState);
	}
}
