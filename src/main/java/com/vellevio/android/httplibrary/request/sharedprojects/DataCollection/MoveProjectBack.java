/*
 * Request body for moving a shared project back: Jackson writes the project id under "proj" and
 * the force value under "force".
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MoveProjectBack {
	@JsonProperty("proj")
	private String mSharedProjectGuid;
	@JsonProperty("force")
	private int mForce;
	public MoveProjectBack(String sharedProjectGuid,int force) {
		this.mSharedProjectGuid=sharedProjectGuid;
		this.mForce = force;
	}
	public String getSharedProjectGuid() {
		return mSharedProjectGuid;
	}
	public void setSharedProjectGuid(String mSharedProjectGuid) {
		this.mSharedProjectGuid = mSharedProjectGuid;
	}
	public int getForce() {
		return mForce;
	}
	public void setForce(int mForce) {
		this.mForce = mForce;
	}
}
