/*
 * Wraps a response string without parsing it; the static factory creates the instance and stores
 * the string, which getResponse then returns unchanged.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

public class ResendInviteResponse {

        String mResponse;

        public String getResponse() {
            return mResponse;
        }

        public static ResendInviteResponse createResponseFromString(String response) {
            ResendInviteResponse resendInviteResponse = new ResendInviteResponse();
            resendInviteResponse.mResponse = response;
            return resendInviteResponse;
        }
    }
