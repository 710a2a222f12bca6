/*
 * Describes one file entry of a zip command: a file name, its source folder and an optional shared
 * project guid, which Jackson writes in alphabetical key order. ZipCommand builds one instance per
 * file name and passes the same folder and guid to each.
 */
package com.vellevio.android.httplibrary.request.export;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.util.FilePathHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * ZipParameter - Parameter parts for the object ZipCommand
 */
@JacksonDataModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic=true)
public class ZipParameter implements ServerParams {

	private final String TAG = this.getClass().getSimpleName();

	@JsonProperty("fldr")
	private String parentFolder;
	@JsonProperty("file")
	private String fileName;
	@JsonProperty("proj")
	private String sharedProjectGuid;
	
	public ZipParameter(String fileName,String sourceFolderPath, String sharedProjectGuid) {
		this.fileName = fileName;
		// The folder is stored as FilePathHelper.buildWindowsPath returns it, called with both
		// flags false, not as passed in.
		this.parentFolder = FilePathHelper.buildWindowsPath(sourceFolderPath, false, false);
		// With a null guid the field stays null, so NON_NULL inclusion leaves "proj" out of the
		// serialized entry.
		if (null != sharedProjectGuid) {
			this.sharedProjectGuid = sharedProjectGuid;
		}
	}
}
