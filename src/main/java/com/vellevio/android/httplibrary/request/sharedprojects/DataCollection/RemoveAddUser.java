/*
 * Request body naming one shared project under the JSON key proj and a list of email addresses
 * under users, serialized by Jackson from the annotated fields.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RemoveAddUser {

    @JsonProperty("proj")
    private String mSharedProjectGuid;

    @JsonProperty("users")
    private List<String> mEmailList;

    /**
     * Keeps the caller's list reference, so later changes to that list appear in the serialized
     * body.
     */
    public RemoveAddUser(String sharedProjectGuid, List<String> emailAdresses) {
        mSharedProjectGuid = sharedProjectGuid;
        mEmailList = emailAdresses;
    }

    public String getSharedProjectGuid() {
        return mSharedProjectGuid;
    }

    public void setSharedProjectGuid(String mSharedProjectGuid) {
        this.mSharedProjectGuid = mSharedProjectGuid;
    }

    public List<String> getEmailList() {
        return mEmailList;
    }

    public void setEmailList(List<String> mEmailList) {
        this.mEmailList = mEmailList;
    }
}
