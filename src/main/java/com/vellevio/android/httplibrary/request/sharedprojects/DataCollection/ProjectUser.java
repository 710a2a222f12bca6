/*
 * Holds one user entry of a shared project (an email, a flags value and a result code). Jackson
 * maps it to and from JSON through the annotated fields, and Android components pass it around as
 * a Parcelable. The parcel writer and the private parcel constructor must keep the same field
 * order.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProjectUser implements Parcelable {

    /**
     * Candidate values for mFlags; the field is a plain int, so nothing here checks that a value
     * set through the constructor or setter is one of these.
     */
    public static final int FLAG_USER_IS_MEMBER = 0;
    public static final int FLAG_USER_IS_OWNER = 1;
    public static final int FLAG_USER_IS_INVITED = 2;

    /**
     * Candidate values for mResult as read from JSON or a parcel; callers compare against these
     * numbers, so they must match the values the data carries.
     */
    public static final int RESULT_OTHERS = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EXTERNAL_USER_NOT_ALLOWED = 5;
    public static final int RESULT_EXTERNAL_PROJECTS_NOT_ALLOWED = 897;
    public static final int RESULT_USER_ALREADY_EXISTS = 183;
    public static final int RESULT_IS_INTERNAL_NON_CCS_USER = 1373;
    public static final int RESULT_IS_EXTERNAL_USER = 592;
    public static final int RESULT_USER_NOT_FOUND = 1317;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("flags")
    private int mFlags;

    @JsonProperty("result")
    private int mResult;


    /**
     * Leaves mResult at its default 0, which equals RESULT_SUCCESS, so a freshly built entry
     * already reads as successful.
     */
    public ProjectUser(String email, int flags) {
        mEmail = email;
        mFlags = flags;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int mFlags) {
        this.mFlags = mFlags;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }

    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public static final Creator<ProjectUser> CREATOR = new Creator<ProjectUser>() {
        @Override
        public ProjectUser createFromParcel(Parcel parcel) {
            return new ProjectUser(parcel);
        }

        @Override
        public ProjectUser[] newArray(int i) {
            return new ProjectUser[i];
        }
    };

    /**
     * Writes email, flags and result in that order; the flags argument i is not used.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mEmail);
        parcel.writeInt(mFlags);
        parcel.writeInt(mResult);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote (a string, then two ints); swapping
     * either side would silently exchange flags and result.
     */
    private ProjectUser(Parcel parcel) {
        mEmail = parcel.readString();
        mFlags = parcel.readInt();
        mResult = parcel.readInt();
    }

    /**
     * Gives Jackson a no-argument way to create instances before filling the annotated fields, as
     * when RemoveUserResponse parses a list.
     */
    public ProjectUser() {

    }

}
