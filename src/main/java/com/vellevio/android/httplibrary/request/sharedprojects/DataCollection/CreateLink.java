/*
 * Request body for creating a link to a remote file: Jackson writes the path under "file" and the
 * validity in minutes under "validity".
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Keys are written alphabetically ("file" then "validity"); a null path is omitted, while the
 * primitive validity is always written, so 0 appears as 0.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic=true)
@JacksonDataModel
public class CreateLink {
	@JsonProperty("file")
	private String remotePath;
	@JsonProperty("validity")
	private long linkValidityInMinutes;
	public CreateLink(String remotePath,long linkValidityInMinutes) {
		this.remotePath=remotePath;
		this.linkValidityInMinutes=linkValidityInMinutes;
	}
	public String getRemotePath() {
		return remotePath;
	}
	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}
	public long getLinkValidityInMinutes() {
		return linkValidityInMinutes;
	}
	public void setLinkValidityInMinutes(long linkValidityInMinutes) {
		this.linkValidityInMinutes = linkValidityInMinutes;
	}
	
}
