/*
 * A Jackson data model for a request whose only JSON property is the command string under key
 * "cmd"; unknown properties are skipped on deserialization. It serializes itself with the mapper
 * shared through JsonUtils.getDefaultMapper.
 */
package com.vellevio.android.httplibrary.json;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonDataModel
public class Command implements ServerParams {

	private final String TAG = getClass().getSimpleName();
	@JsonProperty("cmd")
	private String command;

	public String getCommand() {
		return command;
	}

	public void setCommand(String value) {
		command = value;
	}
	
	/**
	 * JsonIgnore stops Jackson from treating this getter as an "asJSONString" property, which
	 * would call writeValueAsString on this object again during serialization.
	 */
	@JsonIgnore
	public String getAsJSONString() throws JsonProcessingException {
		ObjectMapper m = JsonUtils.getDefaultMapper();
		return m.writeValueAsString(this);
	}
	
	@JsonIgnore
	public byte[] getAsJSONByteArray() throws JsonProcessingException {
		// getBytes() without an argument encodes with the platform default charset.
		return getAsJSONString().getBytes();
	}

}
