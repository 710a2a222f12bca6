/*
 * Request body holding one shared project identifier, serialized by Jackson under the JSON key
 * proj; the setter lets a built instance point at another project.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResendInvite {

    @JsonProperty("proj")
    private String mSharedProjectGuid;

    public ResendInvite(String sharedProjectGuid) {
        mSharedProjectGuid = sharedProjectGuid;
    }

    public String getSharedProjectGuid() { return mSharedProjectGuid; }

    public void setSharedProjectGuid(String sharedProjectGuid) { mSharedProjectGuid = sharedProjectGuid; }
}
