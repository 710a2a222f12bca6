/*
 * A plain holder that Jackson fills from the "model" and "driver" keys of an entry in a
 * manufacturer's models list.
 */
package com.vellevio.android.httplibrary.request.printing;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A printer model of the driver catalogue with the name of its driver.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class Model {
	@JsonProperty("model")
	private String model;
	@JsonProperty("driver")
	private String driver;

	public String getModel() {
		return model;
	}

	/**
	 * Unlike the other catalogue types, both fields have setters, so a Model can also be built or
	 * changed in code.
	 */
	public void setModel(String model) {
		this.model = model;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}
}
