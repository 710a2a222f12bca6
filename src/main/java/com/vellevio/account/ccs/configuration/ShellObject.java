/*
 * Holds one entry of the configuration's Shell array. It has a type string, which
 * Configuration.getShellObjectByType matches with equals, and a mapping from keys to lists built
 * by splitting colon-separated values.
 */
package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.util.GenericUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class ShellObject {

	private final String TAG = getClass().getSimpleName();
	private final String DIVIDER = ":";
	@JsonProperty("Type")
	private String type;
	@JsonProperty("Mapping")
	private Map<String, List<String>> mapping = new HashMap<String, List<String>>();
	private long id;

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public Map<String, List<String>> getMapping() {
		return mapping;
	}

	@JsonProperty("Mapping")
	private void setMapping(Map<String, Object> map) {
		// Jackson binds Mapping through this setter rather than the field, so it receives raw
		// values, and each value must be a String or the cast throws. Entries are added to the
		// existing map, and a repeated key overwrites the earlier list.
		for (String s : map.keySet()) {
			String values = (String) map.get(s);
			mapping.put(s, GenericUtils.splitStringByDivider(values, DIVIDER));
		}
	}

}
