/*
 * Request body carrying only a shared project identifier, serialized under the JSON key proj.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RemoveMyself {

    @JsonProperty("proj")
    private String mSharedProjectGuid;

    public RemoveMyself(String sharedProjectGuid) {

        mSharedProjectGuid = sharedProjectGuid;
    }

    public String getSharedProjectGuid() {
        return mSharedProjectGuid;
    }

}
