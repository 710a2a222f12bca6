/*
 * Request body that pairs a shared project identifier with a new display name, sent as the JSON
 * keys proj and dispname.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RenameProject {

    @JsonProperty("proj")
    private String mSharedProjectGuid;

    @JsonProperty("dispname")
    private String mDisplayName;

    /**
     * Both values are stored as given; nothing here rejects a null or empty name.
     */
    public RenameProject(String sharedProjectGuid, String displayName){
        mSharedProjectGuid = sharedProjectGuid;
        mDisplayName = displayName;
    }

    public String getSharedProjectGuid() { return mSharedProjectGuid;  }

    public void setSharedProjectGuid(String sharedProjectGuid) { mSharedProjectGuid = sharedProjectGuid; }

    public String getDisplayName() { return mDisplayName; }

    public void setDisplayName(String displayName) { mDisplayName = displayName; }
}
