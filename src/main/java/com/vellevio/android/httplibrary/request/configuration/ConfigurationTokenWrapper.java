package com.vellevio.android.httplibrary.request.configuration;

/**
 * This class is for holding the initial token and configuration<br>
 * 
 * This holder is needed to hold both: the session token and the configuration
 * 
 */
public class ConfigurationTokenWrapper {

	private String configuration;
	private String token;

	/**
	 * Either value may be null; the token is null when the response had no X-Token header.
	 */
	public ConfigurationTokenWrapper(String configuration, String token) {
		
		this.configuration = configuration;
		this.token = token;
	}

	/**
	 * Returns the configuration string
	 * 
	 * @return A configuration string
	 */
	public String getConfiguration() {

		return configuration;
	}

	/**
	 * Returns the session token
	 * @return A session token
	 */
	public String getToken() {

		return token;
	}
}
