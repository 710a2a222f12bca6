/*
 * Jackson model for a file-info reply: the "fileinfo" object maps to a nested FileInfo and the
 * "versions" array to a list of Versions, each a plain bean of JSON fields with getters and
 * setters. FileInfoResponse fills it through the shared mapper. Nothing here validates values, so
 * the numbers the server sends are stored as they are. The two nested types use different key
 * casing, capitalized in FileInfo and lowercase in Versions, and each @JsonProperty name must
 * match the server exactly: unknown keys are silently ignored, so a misspelled name just leaves
 * its field at its default.
 */
package com.vellevio.android.httplibrary.file;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class FileInfoRequestEntity
{

    @JsonProperty("fileinfo")
    public FileInfo mFileInfo;

    /**
     * Null when "versions" is absent, while an empty JSON array gives an empty list, so callers
     * must handle both.
     */
    @JsonProperty("versions")
    public List<Versions> mVersionsList;

    /**
     * Jackson builds instances through this no-argument constructor and then fills the annotated
     * fields, so it must stay if other constructors are added.
     */
    public FileInfoRequestEntity()
    {
    }

    public FileInfo getFileInfo()
    {
        return mFileInfo;
    }

    public void setFileInfo(FileInfo pFileInfo)
    {
        mFileInfo = pFileInfo;
    }

    public List<Versions> getVersionsList()
    {
        return mVersionsList;
    }

    public void setVersionsList(List<Versions> pVersionsList)
    {
        mVersionsList = pVersionsList;
    }

    /**
     * Describes one file; the keys here start with a capital letter, unlike those in Versions.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JacksonDataModel
    public static class FileInfo
    {

        @JsonProperty("FullName")
        private String mFullName;

        @JsonProperty("Name")
        private String mName;

        /**
         * Held as int, so a JSON number outside the int range makes reading fail instead of
         * wrapping.
         */
        @JsonProperty("Attributes")
        private int mAttributes;

        /**
         * Primitive fields stay 0 when their key is missing, so a value of 0 cannot be told apart
         * from an absent one.
         */
        @JsonProperty("Size")
        private long mSize;

        @JsonProperty("Type")
        private long mType;

        /**
         * The three times are copied as raw numbers; no unit or time zone conversion happens in
         * this class.
         */
        @JsonProperty("ATime")
        private long mAtime;

        @JsonProperty("CTime")
        private long mCtime;

        @JsonProperty("MTime")
        private long mMtime;

        @JsonProperty("Flags")
        private long mFlags;

        @JsonProperty("ArcSize")
        private long mArcSize;

        @JsonProperty("IsZipped")
        private boolean mIsZipped;

        public FileInfo()
        {

        }

        public String getFullName()
        {
            return mFullName;
        }

        public void setFullName(String pFullName)
        {
            this.mFullName = pFullName;
        }

        public String getName()
        {
            return mName;
        }

        public void setName(String pName)
        {
            this.mName = pName;
        }

        public int getAttributes()
        {
            return mAttributes;
        }

        public void setAttributes(int pAttributes)
        {
            this.mAttributes = pAttributes;
        }

        public long getSize()
        {
            return mSize;
        }

        public void setSize(long pSize)
        {
            this.mSize = pSize;
        }

        public long getType()
        {
            return mType;
        }

        public void setType(long pType)
        {
            this.mType = pType;
        }

        public long getAtime()
        {
            return mAtime;
        }

        public void setAtime(long pAtime)
        {
            this.mAtime = pAtime;
        }

        public long getCtime()
        {
            return mCtime;
        }

        public void setCtime(long pCtime)
        {
            this.mCtime = pCtime;
        }

        public long getMtime()
        {
            return mMtime;
        }

        public void setMtime(long pMtime)
        {
            this.mMtime = pMtime;
        }

        public long getFlags()
        {
            return mFlags;
        }

        public void setFlags(long pFlags)
        {
            this.mFlags = pFlags;
        }

        public long getArcSize()
        {
            return mArcSize;
        }

        public void setArcSize(long pArcSize)
        {
            this.mArcSize = pArcSize;
        }

        public boolean isZipped()
        {
            return mIsZipped;
        }

        public void setZipped(boolean pIsZipped)
        {
            this.mIsZipped = pIsZipped;
        }
    }

    /**
     * One entry of the "versions" array, with lowercase keys; the list keeps the order of the JSON
     * array, since nothing sorts it here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JacksonDataModel
    public static class Versions
    {

        @JsonProperty("fullname")
        private String mFullName;

        @JsonProperty("name")
        private String mName;

        @JsonProperty("size")
        private long mSize;

        @JsonProperty("datecreated")
        private long mDateCreated;

        @JsonProperty("creator")
        private String mCreator;

        @JsonProperty("version")
        private int mVersion;

        @JsonProperty("date")
        private long mDate;

        public Versions()
        {

        }

        public String getFullName()
        {
            return mFullName;
        }

        public void setFullName(String pFullName)
        {
            this.mFullName = pFullName;
        }

        public String getName()
        {
            return mName;
        }

        public void setName(String pName)
        {
            this.mName = pName;
        }

        public long getSize()
        {
            return mSize;
        }

        public void setSize(long pSize)
        {
            this.mSize = pSize;
        }

        public long getDateCreated()
        {
            return mDateCreated;
        }

        public void setDateCreated(long pDateCreated)
        {
            this.mDateCreated = pDateCreated;
        }

        public String getCreator()
        {
            return mCreator;
        }

        public void setCreator(String pCreator)
        {
            this.mCreator = pCreator;
        }

        public int getVersion()
        {
            return mVersion;
        }

        public void setVersion(int pVersion)
        {
            this.mVersion = pVersion;
        }

        public long getDate()
        {
            return mDate;
        }

        public void setDate(long pDate)
        {
            this.mDate = pDate;
        }
    }
}
