/*
 * One entry of the catalogue's "manufacturers" array as Jackson reads it, with unknown keys
 * ignored.
 */
package com.vellevio.android.httplibrary.request.printing;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A manufacturer of the driver catalogue with its models.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class Manufacturer {
	@JsonProperty("manufacturer")
	private String manufacturer;
	/**
	 * Starts empty, so a manufacturer listed without "models" gives an empty list; the getter
	 * returns this same list.
	 */
	@JsonProperty("models")
	private List<Model> modelList = new ArrayList<>();

	public String getManufacturer() {
		return manufacturer;
	}

	public List<Model> getModelList() {
		return modelList;
	}
}
