/*
 * Maps a JSON browse result onto an object holding the single RemoteArchive found under the
 * "archive" key. The String and InputStream factories reduce their input to bytes and delegate to
 * the byte-array factory. Only that factory calls the shared default mapper from JsonUtils, so
 * parsing rules change in one place.
 */
package com.vellevio.android.httplibrary.file;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class ArchiveBrowseResponse
{

	/**
	 * Stays null when the JSON has no "archive" key; other keys are ignored through the class
	 * annotation.
	 */
	@JsonProperty("archive")
	private RemoteArchive archive;
	
	public RemoteArchive getBrowsedArchive()
	{
		return( archive);
	}
	
	public static ArchiveBrowseResponse createArchiveBrowseResponseFromJSON( String tJSONString) throws JsonParseException, JsonMappingException, IOException
	{		
		// getBytes() encodes with the platform default charset; a null string throws
		// NullPointerException here.
		return( createArchiveBrowseResponseFromJSON( tJSONString.getBytes()));
	}
	
	/**
	 * Creates an instance of ArchiveBrowseResponse.
	 * @param tInputStream
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static ArchiveBrowseResponse createArchiveBrowseResponseFromJSON( InputStream tInputStream) throws JsonParseException, JsonMappingException, IOException
	{		
		// Reads the stream to its end into memory and does not close it; the caller keeps
		// ownership of the stream.
		return( createArchiveBrowseResponseFromJSON( IOUtils.toByteArray( tInputStream)));
	}
	
	/**
	 * Creates an instance of ArchiveBrowseResponse.
	 * @param tJSONBytes
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static ArchiveBrowseResponse createArchiveBrowseResponseFromJSON( byte[] tJSONBytes) throws JsonParseException, JsonMappingException, IOException
	{		
		return( JsonUtils.getDefaultMapper().readValue( tJSONBytes, ArchiveBrowseResponse.class));	
	}
	
}
