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

/**
 * Same pattern as ArchiveBrowseResponse, keyed on "folder". Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class FolderBrowseResponse
{
	/**
	 * Null when the reply has no "folder" key. Sub-folders, files and archives nest inside it.
	 */
	@JsonProperty("folder")
	private RemoteFolder folder;
	
	/**
	 * Returns the browsed folder.
	 * @return  Remote folder instance.
	 */
	public RemoteFolder getBrowsedFolder()
	{
		return folder;
	}
	
	/**
	 * Creates an instance of FolderBrowseResponse.
	 * @param tJSONString
	 * @return  FolderBrowseResponse instance.
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static FolderBrowseResponse createBrowseResponseFromJSON( String tJSONString) throws JsonParseException, JsonMappingException, IOException
	{		
		// Encodes with the platform default charset (UTF-8 on Android), then shares the byte[]
		// path.
		return( createBrowseResponseFromJSON( tJSONString.getBytes()));
	}
	
	/**
	 * Creates an instance of FolderBrowseResponse.
	 * @param tInputStream
	 * @return  FolderBrowseResponse instance.
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static FolderBrowseResponse createBrowseResponseFromJSON( InputStream tInputStream) throws JsonParseException, JsonMappingException, IOException
	{		
		// Buffers the whole stream in memory. The stream is not closed here.
		return( createBrowseResponseFromJSON( IOUtils.toByteArray(tInputStream)));
	}
	
	/**
	 * Creates an instance of FolderBrowseResponse.
	 * @param tJSONBytes
	 * @return  FolderBrowseResponse instance.
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static FolderBrowseResponse createBrowseResponseFromJSON( byte[] tJSONBytes) throws JsonParseException, JsonMappingException, IOException
	{		
		// Every overload ends here, so the mapper settings from JsonUtils apply to all three input
		// forms.
		return( JsonUtils.getDefaultMapper().readValue( tJSONBytes, FolderBrowseResponse.class));	
	}
	
}
