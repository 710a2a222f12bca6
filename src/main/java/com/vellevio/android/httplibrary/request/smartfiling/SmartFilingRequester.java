/*
 * Asks the configured server where a file is located. requestSmartFilingLocations builds a query
 * URI from the server address and the file, then runs a GET with a JSON header through the
 * inherited BasicRequester helpers. It hands the response text to SmartFilingLocation for parsing.
 * Failures surface as the declared checked exceptions.
 */
package com.vellevio.android.httplibrary.request.smartfiling;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;
import java.util.List;

public class SmartFilingRequester extends BasicRequester {

    private final String TAG = getClass().getSimpleName();


    public SmartFilingRequester(Context context, ConfigurationTokenCallback configTokenCallbackInstance) {
        super(context, configTokenCallbackInstance);
    }

    /**
     * Request the locations of the given file through smartfiling gui3 interface.
     *
     * @param fileUri : Uri to a file.
     * @return a ArrayList with SmartFilingTargetLocation, representing all known location of the file.
     */
    public List<SmartFilingLocation> requestSmartFilingLocations(String fileUri)
            throws ConnectFailedException, XCBStatusException, HttpResponseException,
            LogonFailedException, NotificationException, ServerLicenseException, IOException {
        Logz.d(TAG, "request file location", false, true);
        // The response text goes unparsed to the factory, which throws IOException if it is not
        // valid JSON for a list of locations.
        String responseJson= executeStringGETRequest(getLocationUri(getServer(), fileUri), getMimeJsonHeader(), true, true);
        return SmartFilingLocation.createSmartFilingTargetArrayListFromJSON(responseJson);
    }

    /**
     * Keeps the base address and its path, appends gui_3/ without encoding, then adds
     * check=location and the file as query parameters. appendQueryParameter percent-encodes the
     * file value, so a name containing & or = stays one parameter. For a base path /base, the
     * result has path /base/gui_3/ and query check=location&file=<encoded file>.
     */
    private Uri getLocationUri(String syncHost, String file){
        Uri.Builder builder = Uri.parse(syncHost).buildUpon();
        builder.appendEncodedPath("gui_3/");
        builder.appendQueryParameter("check", "location");
        builder.appendQueryParameter("file", file);
        return builder.build();
    }
}
