package com.vellevio.android.httplibrary.file;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class contains information depending on a server file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class RemoteFile
{

    /** Flag to indicate that a file has versions. */
    protected static final int FLAG_VERSION = 0x0008;

    /** Flag to indicate that a file is a smartfile file. */
    protected static final int FLAG_SMART_FILE = 0x0010;

    /** Flag to indicate that a file is marked as favorite file. */
    protected static final int FLAG_IS_FAVORITE = 0x0020;

    protected final String NAME = "name";

    protected final String SIZE = "size";

    protected final String DATE = "date";

    protected final String MDATE = "mdate";

    protected final String FLAGS = "flags";

    protected final String RIGHTS = "rights";

    protected final String UNCOMPRESSED_SIZE = "uncsize";

    @JsonProperty("name")
    protected String name;

    @JsonProperty("size")
    protected long size;

    @JsonProperty("date")
    protected long date;

    /**
     * -1 marks that "mdate" was not sent, because Jackson only sets keys that are present.
     * getModificationDate relies on this.
     */
    @JsonProperty("mdate")
    protected long mdate = -1;

    @JsonProperty("flags")
    protected int flags;

    /**
     * The default 7 survives when the reply has no "rights" key.
     */
    @JsonProperty("rights")
    protected int rights = 7;

    /**
     * Private, unlike the other fields, so subclasses read it only through getUncompressedSize.
     */
    @JsonProperty("uncsize")
    private long uncompressedSize;

    /** Constructor for class file. */
    public RemoteFile()
    {
    }

    /**
     * Returns the name of the file.
     * 
     * @return name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Return the size of the file.
     * 
     * @return size.
     */
    public long getSize()
    {
        return size;
    }

    /**
     * Return the date of the file.
     * 
     * @return date.
     */
    public long getDate()
    {
        return date;
    }

    /**
     * @return modification date
     */
    public long getMdate()
    {
        return mdate;
    }

    /**
     * @return the modification date if set, else the date
     */
    public long getModificationDate()
    {
        // Any negative mdate falls back to date, and 0 counts as set. Example: with no "mdate" and
        // date 1500 this returns 1500; with mdate 0 it returns 0.
        return mdate >= 0 ? mdate : date;
    }

    /**
     * @return uncompressed size of file
     */
    public long getUncompressedSize()
    {
        return uncompressedSize;
    }

    /**
     * @return {@code true} if the file has versions, else {@code false}.
     */
    public boolean hasVersions()
    {
        // Each flag is a bit test on one shared flags int. RemoteFolder uses the low bits 0x0001
        // to 0x0004, so the bits here must not overlap them. Example: flags 0x28 makes hasVersions
        // and isFavorite true and isSmartFile false.
        return (flags & FLAG_VERSION) == FLAG_VERSION;
    }

    /**
     * @return {@code true} if the file is a smartfile, else {@code false}.
     */
    public boolean isSmartFile()
    {
        return (flags & FLAG_SMART_FILE) == FLAG_SMART_FILE;
    }

    /**
     * @return {@code true} if the file is marked as favorite file, else
     *         {@code false}.
     */
    public boolean isFavorite()
    {
        return (flags & FLAG_IS_FAVORITE) == FLAG_IS_FAVORITE;
    }

    /**
     * Returns the rights. Default value: {@code 7}
     * 
     * @return rights as a set of bits
     */
    public int getRights()
    {
        return rights;
    }
}
