/*
 * Carries the three values of a permission result. Both arrays are stored and handed out as
 * passed, not copied, so every holder shares them.
 */
package com.vellevio.mobileprint.permission;

/**
 * The user's answer to a permission request, posted by RuntimePermissionCheckActivity.
 */
public class PermissionRequestResultEvent {

	private final String[] permissions;
	private final int[] grantResults;
	private final int requestCode;

	public PermissionRequestResultEvent(String[] permissions, int[] grantResults, int requestCode) {
		this.permissions = permissions;
		this.grantResults = grantResults;
		this.requestCode = requestCode;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public int[] getGrantResults() {
		return grantResults;
	}

	public int getRequestCode() {
		return requestCode;
	}
}
