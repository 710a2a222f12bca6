package com.vellevio.android.httplibrary.file;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An archive (e.g. a zip file) on the server, browsed like a folder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class RemoteArchive extends RemoteFolder
{
}
