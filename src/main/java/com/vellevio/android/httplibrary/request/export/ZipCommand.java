package com.vellevio.android.httplibrary.request.export;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.Command;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to zip multiple files separated by parameters
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic=true)
public class ZipCommand extends Command {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Keys are written in alphabetic order and null fields are omitted, so a null path or guid
	 * does not appear in the JSON at all.
	 */
	@JsonProperty("dest")
	private String zipFilePath;
	@JsonProperty("waitforfile")
	private int waitForFile;	// Wait for a result
	@JsonProperty("fovr")
	private int forceOverwrite;	// Force overwrite
	@JsonProperty("proj")
	private String sharedProjectGuid;
	@JsonProperty("params")
	private ZipParameter[] zipParameters;

	/**
	 * 
	 * @param waitForFile
	 * 			Wait for a result
	 * @param zipFilePath
	 * 			The complete path to the zip file -> including file name
	 * @param forceOverwrite
	 * 			Force overwrite
	 * @param fileNames
	 * 			Filenames of the files within the folder
	 * @param sourceFolderPath
	 * 			The folder of the files to archive
	 * @param sharedProjectGuid
	 */
	public ZipCommand(int waitForFile,
						String zipFilePath,
						int forceOverwrite,
						String[] fileNames,
						String sourceFolderPath,
						String sharedProjectGuid) {

		// Marks this command as "zip" for the server.
		super.setCommand(CMD_ZIP);
		
		this.waitForFile = waitForFile;
		this.zipFilePath = zipFilePath;
		this.forceOverwrite = forceOverwrite;
		// A null guid leaves the field null, so NON_NULL drops "proj" from the JSON.
		if (null != sharedProjectGuid) {
			this.sharedProjectGuid = sharedProjectGuid;
		}

		// Loop over the file names and make parameter objects out of them
		List<ZipParameter> zipParametersList = new ArrayList<ZipParameter>();
		// fileNames must not be null; an empty array yields an empty "params" array. Every
		// parameter gets the same folder and guid.
		for(String fileName : fileNames) {
			zipParametersList.add(new ZipParameter(fileName,sourceFolderPath, sharedProjectGuid));
		}

		// Make the parameters field out of the list above
		this.zipParameters = zipParametersList.toArray(new ZipParameter[zipParametersList.size()]);
	}
}
