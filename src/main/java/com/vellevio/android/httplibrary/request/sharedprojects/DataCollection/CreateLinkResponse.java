/*
 * Reads the create-link reply into an object holding the returned link. The String and InputStream
 * overloads both reduce their input to bytes and pass it to the byte[] overload, which does the
 * single Jackson parse.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Keys other than "link" are ignored, so extra fields in the reply don't fail parsing; a missing
 * "link" leaves the field null.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonDataModel
public class CreateLinkResponse {
	@JsonProperty("link")
	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public static CreateLinkResponse createConfigurationFromJSON(
			String createConfigurationResponse) throws JsonParseException, JsonMappingException, IOException {
		// getBytes() encodes with the platform default charset before Jackson parses the bytes.
		return createConfigurationFromJSON(createConfigurationResponse.getBytes());
	}

	public static CreateLinkResponse createConfigurationFromJSON(
			InputStream stream) throws JsonParseException, JsonMappingException, IOException {
		// The whole stream is read into memory; IOUtils.toByteArray does not close it, so the
		// caller still owns the stream.
		return createConfigurationFromJSON(IOUtils.toByteArray(stream));
	}

	public static CreateLinkResponse createConfigurationFromJSON(byte[] bytes)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = JsonUtils.getDefaultMapper();
		return mapper.readValue(bytes, CreateLinkResponse.class);
	}

}
