package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a request to move a shared project: its guid.
 */
@JacksonDataModel
public class MoveProjectNew {
	@JsonProperty("proj")
	private String mSharedProjectGuid;

	public MoveProjectNew(String sharedProjectGuid) {
		this.mSharedProjectGuid = sharedProjectGuid;
	}
}
