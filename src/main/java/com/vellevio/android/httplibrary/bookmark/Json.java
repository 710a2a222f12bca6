/*
 * Jackson data models for bookmark JSON, grouped by operation, each group with its own Bookmark
 * type. Unknown JSON properties are ignored and null fields are left out when writing. The
 * enumerate model also implements Parcelable, so a parsed bookmark can be put into an Intent or
 * Bundle and rebuilt through the same creator constructor.
 */
package com.vellevio.android.httplibrary.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Json {
    public static class EnumerateBookmarks {

        /**
         * With Jackson's default settings, a missing key for a primitive parameter such as
         * sortingpos or size arrives as 0.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JacksonDataModel
        public static class Bookmark implements Parcelable {
            private final String mName;
            private final String mProj;
            private final int mSortingPosition;
            private final long mAddedDate;
            private final int mFlags;
            private final long mDate;
            private final long mSize;
            /**
             * Boxed so that an absent type stays null; in a parcel null is written as -1.
             */
            private final Integer mType;
            /**
             * Not final so the creator can keep 7 when the JSON value is an explicit null as well
             * as when the key is absent.
             */
            private int mRights = 7;
            private int mParentRights = 7;

            @JsonCreator
            public Bookmark(@JsonProperty("name") String name,
                            @JsonProperty("proj") String proj,
                            @JsonProperty("sortingpos") int sortingPosition,
                            @JsonProperty("added") long addedDate,
                            @JsonProperty("flags") int flags,
                            @JsonProperty("date") long date,
                            @JsonProperty("size") long size,
                            @JsonProperty("type") Integer type,
                            @JsonProperty("rights") Integer rights,
                            @JsonProperty("parentrights") Integer parentRights) {
                this.mName = name;
                this.mProj = proj;
                this.mSortingPosition = sortingPosition;
                this.mAddedDate = addedDate;
                this.mFlags = flags;
                this.mDate = date;
                this.mSize = size;
                this.mType = type;
                // A missing key keeps the default of 7.
                if (rights != null) this.mRights = rights;
                if (parentRights != null) this.mParentRights = parentRights;
            }

            public String getName() {
                return mName;
            }

            public String getProj() {
                return mProj;
            }

            public int getSortingPosition() {
                return mSortingPosition;
            }

            public long getAddedDate() {
                return mAddedDate;
            }

            public int getFlags() {
                return mFlags;
            }

            public long getDate() {
                return mDate;
            }

            public long getSize() {
                return mSize;
            }

            public Integer getType() {
                return mType;
            }

            public int getRights() {
                return mRights;
            }

            public int getParentRights() {
                return mParentRights;
            }

            /**
             * Returns the text after the last backslash: "Docs\\Reports\\q1.pdf" gives "q1.pdf";
             * with no backslash lastIndexOf is -1, so the whole name is returned; a null name
             * throws.
             */
            public String getFileName() {
                return mName.substring(mName.lastIndexOf("\\") + 1);
            }

            /**
             * Turns an empty project string into null, so callers test one absent value.
             */
            public String getSharedProjectGuid() {
                if (mProj != null && !mProj.isEmpty()) {
                    return mProj;
                }
                return null;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mName);
                dest.writeString(mProj);
                dest.writeInt(mSortingPosition);
                dest.writeLong(mAddedDate);
                dest.writeInt(mFlags);
                dest.writeLong(mDate);
                dest.writeLong(mSize);
                // -1 marks a missing type
                dest.writeInt(mType == null ? -1 : mType);
                dest.writeInt(mRights);
                dest.writeInt(mParentRights);
            }

            public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
                @Override
                public Bookmark createFromParcel(Parcel source) {
                    String name = source.readString();
                    String proj = source.readString();
                    int sortingPosition = source.readInt();
                    long addedDate = source.readLong();
                    int flags = source.readInt();
                    long date = source.readLong();
                    long size = source.readLong();
                    // -1 reads back as null, so a real type value of -1 cannot round-trip through
                    // a parcel.
                    int type = source.readInt();
                    // Rights arrive as ints, never null, so parceled values always replace the
                    // default of 7.
                    int rights = source.readInt();
                    int parentRights = source.readInt();
                    return new Bookmark(name, proj, sortingPosition, addedDate, flags, date, size, type == -1 ? null : type, rights, parentRights);
                }

                @Override
                public Bookmark[] newArray(int size) {
                    return new Bookmark[size];
                }
            };
        }
    }

    /**
     * Carries only the name and the optional project id under the keys name and proj.
     */
    public static class DeleteBookmark {

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JacksonDataModel
        public static class Bookmark {
            private final String mName;
            private final String mSharedProjectGuid;

            @JsonCreator
            public Bookmark(@JsonProperty("name") String name,
                            @JsonProperty("proj") String sharedProjectGuid) {
                this.mName = name;
                this.mSharedProjectGuid = sharedProjectGuid;
            }

            public String getName() {
                return mName;
            }

            /**
             * Getter names match the JSON keys name and proj, so the same keys are used when
             * writing.
             */
            public String getProj() {
                return mSharedProjectGuid;
            }
        }
    }

    /**
     * Reads and writes the sorting key as sortingPos, with a capital P, unlike the enumerate
     * model's sortingpos.
     */
    public static class AddBookmark {

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JacksonDataModel
        public static class Bookmark {
            private final String mName;
            private final String mSharedProjectGuid;
            /**
             * Boxed so that an absent position stays null and is left out when writing.
             */
            private final Integer mSortingPosition;

            @JsonCreator
            public Bookmark(@JsonProperty("name") String name,
                            @JsonProperty("proj") String sharedProjectGuid,
                            @JsonProperty("sortingPos") Integer sortingPosition) {
                this.mName = name;
                this.mSharedProjectGuid = sharedProjectGuid;
                this.mSortingPosition = sortingPosition;
            }

            public String getName() {
                return mName;
            }

            public String getProj() {
                return mSharedProjectGuid;
            }

            public Integer getSortingPos() {
                return mSortingPosition;
            }
        }
    }
}
