package com.vellevio.android.httplibrary.request.printing;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Manufacturer names that the driver catalogue groups under one alias (e.g. "HP" for "Hewlett-Packard" and "HP").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class Grouping {
	@JsonProperty("alias")
	private String alias;
	@JsonProperty("manufacturers")
	private ArrayList<String> manufacturerNameList = new ArrayList<>();

	public String getAlias() {
		return alias;
	}

	public List<String> getManufacturerNameList() {
		return manufacturerNameList;
	}
}
