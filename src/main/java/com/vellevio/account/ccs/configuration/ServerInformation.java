/*
 * Jackson-bound holder of the server's version string, read from the Version JSON property; other
 * properties are ignored.
 */
package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "Server" section: the version of the server, e.g. "8.3".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class ServerInformation {
	/**
	 * Stays null when the JSON has no Version.
	 */
	@JsonProperty("Version")
	private String version;

	public String getVersion() {
		return version;
	}
}
