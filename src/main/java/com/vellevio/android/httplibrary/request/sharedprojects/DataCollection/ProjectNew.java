/*
 * Request body for creating a project: a display name plus lists of user strings and file strings,
 * written as "dispname", "users" and "files". Unlike Project, users and files here are plain
 * strings rather than objects.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * Alphabetic order writes dispname, files, users; any field left null, such as a null file list,
 * is omitted from the JSON entirely.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic=true)
@JacksonDataModel
public class ProjectNew {

	public ProjectNew(String displayName, List<String> projectUserList,
			List<String> projectFiles) {
		this.displayName = displayName;
		// The lists are stored by reference, so later changes the caller makes to them show up in
		// what gets serialized.
		this.projectUserList = projectUserList;
		this.projectFiles = projectFiles;
	}
	@JsonProperty("dispname")
	private String displayName;

	@JsonProperty("users")
	private List<String> projectUserList;

	@JsonProperty("files")
	private List<String> projectFiles;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<String> getProjectUserList() {
		return projectUserList;
	}

	public void setProjectUserList(List<String> projectUserList) {
		this.projectUserList = projectUserList;
	}

	public List<String> getProjectFiles() {
		return projectFiles;
	}

	public void setProjectFiles(List<String> projectFiles) {
		this.projectFiles = projectFiles;
	}
}
