/*
 * Holds one project's id and its numeric state as parsed from the get-state reply, under the keys
 * "proj" and "state"; Jackson uses the empty constructor and the fields, while the two-argument
 * constructor lets code build one directly.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic=true)
public class ProjectGetState {

	@JsonProperty("proj")
	private String sharedProjectGuid;

	@JsonProperty("state")
	private int state;

	public ProjectGetState() {
	}

	public ProjectGetState(String sharedProjectGuid,int state) {
		super();
		this.sharedProjectGuid = sharedProjectGuid;
		this.state = state;
	}

	public String getSharedProjectGuid() {
		return sharedProjectGuid;
	}

	public void setSharedProjectGuid(String sharedProjectGuid) {
		this.sharedProjectGuid = sharedProjectGuid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
