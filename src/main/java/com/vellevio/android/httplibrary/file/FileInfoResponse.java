/*
 * Wraps a FileInfoRequestEntity parsed from a JSON string. createResponseFromJSON reads the string
 * with the shared default mapper and passes the result to the constructor, and the getter hands it
 * back unchanged.
 */
package com.vellevio.android.httplibrary.file;

import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

public class FileInfoResponse
{
    private FileInfoRequestEntity mFileInfoRequestEntity;

    public FileInfoResponse(FileInfoRequestEntity pFileInfoRequestEntity)
    {
        mFileInfoRequestEntity = pFileInfoRequestEntity;
    }

    public FileInfoRequestEntity getFileInfoRequestEntity()
    {
        return mFileInfoRequestEntity;
    }

    public static FileInfoResponse createResponseFromJSON(String pJSONString) throws JsonParseException, JsonMappingException,
        IOException
    {
        // Malformed JSON or mismatched types throw here, so no response object is built for bad
        // input.
        FileInfoRequestEntity lFileInfoRequestEntity = JsonUtils.getDefaultMapper().readValue(pJSONString, FileInfoRequestEntity.class);
        return new FileInfoResponse(lFileInfoRequestEntity);
    }
}
