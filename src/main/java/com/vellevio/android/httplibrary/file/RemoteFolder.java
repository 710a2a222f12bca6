package com.vellevio.android.httplibrary.file;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class contains information depending on a server directory.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class RemoteFolder extends RemoteFile
{

    /** Standard folder */
    public final static int TYPE_STANDARD = 0;

    /** SharePoint */
    public final static int TYPE_SHARE_POINT = 1;

    /** Zip */
    public final static int TYPE_ZIP = 2;

    public final static String ARCHIVES = "archive";

    public final static String FILES = "file";

    public final static String FOLDER = "folder";

    /**
     * These bits share the inherited flags int with the RemoteFile bits 0x0008 to 0x0020.
     */
    private final int FLAG_ARCHIVE = 0x0001;

    private final int FLAG_ANALYSIS_NOT_COMPLETED = 0x0002;

    private final int FLAG_DRIVE = 0x0004;

    protected final String SUB = "sub";

    protected final String FILE_COUNT = "files";

    protected final String TYPE = "type";

    @JsonProperty("sub")
    protected int sub;

    /**
     * Taken from the server as sent. It is not derived from the length of files.
     */
    @JsonProperty("files")
    protected int fileCount;

    /**
     * Each array stays null when its key is absent. An empty JSON array gives a length-0 array,
     * not null.
     */
    @JsonProperty("archive")
    private RemoteArchive[] archives;

    @JsonProperty("file")
    private RemoteFile[] files;

    /**
     * Nested folders deserialize recursively as RemoteFolder, each with its own arrays.
     */
    @JsonProperty("folder")
    private RemoteFolder[] folders;

    @JsonProperty("type")
    private int type;

    public RemoteFolder()
    {
    }

    /**
     * @return number of sub folders
     */
    public int getSub()
    {
        return sub;
    }

    /**
     * @return number of files in this folder
     */
    public int getFileCount()
    {
        return fileCount;
    }

    /**
     * @return folder type
     */
    public int getType()
    {
        return type;
    }

    /** Returns an array containing the archives in this folder (null if none). */
    public RemoteArchive[] getArchives()
    {
        return archives;
    }

    /** Returns an array containing the files in this folder (null if none). */
    public RemoteFile[] getFiles()
    {
        return files;
    }

    /** Returns an array containing the sub-folders in this folder (null if none). */
    public RemoteFolder[] getFolders()
    {
        return folders;
    }

    public boolean isArchive()
    {
        return (flags & FLAG_ARCHIVE) == FLAG_ARCHIVE;
    }

    public boolean isAnalysisCompleted()
    {
        // Inverted test: true when bit 0x0002 is clear, so a folder with no "flags" key counts as
        // completed. Example: flags 0x0003 makes isArchive true and isAnalysisCompleted false.
        return (flags & FLAG_ANALYSIS_NOT_COMPLETED) != FLAG_ANALYSIS_NOT_COMPLETED;
    }

    public boolean isDrive()
    {
        return (flags & FLAG_DRIVE) == FLAG_DRIVE;
    }
}
