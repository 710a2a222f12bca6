/*
 * Wraps a response string without parsing it; createResponseFromString stores the string as given,
 * so getResponse returns exactly what was passed in, null included.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

public class RemoveMyselfResponse {

    String mResponse;

    public String getResponse() {
        return mResponse;
    }

    public static RemoveMyselfResponse createResponseFromString(String response) {
        RemoveMyselfResponse removeMyselfResponse = new RemoveMyselfResponse();
        removeMyselfResponse.mResponse = response;
        return removeMyselfResponse;
    }
}
