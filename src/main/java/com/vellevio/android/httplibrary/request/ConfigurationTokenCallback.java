package com.vellevio.android.httplibrary.request;

import android.content.Context;

import com.vellevio.android.httplibrary.credentials.TokenCredentials;
import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Interface to handle the configuration- and token calls in requests
 *
 */
public interface ConfigurationTokenCallback {

    /**
     * get server url without https://.
     * Will throw LogonFailedException if server url was not updated
     * @return server url
     * @throws LogonFailedException
     */
    public String getServer() throws LogonFailedException;

    /**
     * get server version
     * @return server version
     */
    public String getServerVersion();

    /**
     * Update the token from AccountManager info if it is not updated.
     * @param context
     * @return true if token was updated
     * @throws com.vellevio.android.httplibrary.exception.HttpResponseException
     * @throws com.vellevio.android.httplibrary.exception.XCBStatusException
     * @throws IOException
     * @throws ConnectFailedException
     * @throws ServerLicenseException
     * @throws LogonFailedException
     * @throws NotificationException
     */
    public boolean updateTokenFromAccountManager(Context context, boolean isSendTo)
            throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException;

    /**
     * Update the token by parsing the response header, for instance when responding to shares call
     * @param context
     * @param response
     */
    public void updateTokenFromResponse(Context context, HttpsURLConnection response);

    /**
     * Updates the configuration if needed. Checks if the configuration was already updated
     *
     * @param context
     * @throws HttpResponseException
     * @throws XCBStatusException
     * @throws IOException
     * @throws ConnectFailedException
     * @throws ServerLicenseException
     * @throws LogonFailedException
     * @throws NotificationException
     */
    public void updateConfigurationIfNeeded(Context context) throws HttpResponseException, XCBStatusException, IOException, ConnectFailedException, ServerLicenseException, LogonFailedException, NotificationException;

    /**
     * Updates the configuration if needed. Checks HTTP response for configuration-updated indicator and updates if needed.
     * Integrated version eliminates extra call in case of no updated indicator.
     *
     * @param context
     * @param response
     * @param flagResponse
     * @throws HttpResponseException
     * @throws XCBStatusException
     * @throws IOException
     * @throws ConnectFailedException
     * @throws ServerLicenseException
     * @throws NotificationException
     * @throws LogonFailedException
     */
    public void updateConfigurationIfNeeded(Context context, HttpsURLConnection response, boolean flagResponse) throws HttpResponseException, XCBStatusException, ConnectFailedException, ServerLicenseException, NotificationException, IOException, LogonFailedException;

    /**
     * Returns true if somebody else is updating the token right now
     * @return
     */
    public boolean isTokenUpdating();

    /**
     * Returns true if somebody else is updating the token configuration right now
     * @return
     */
    public boolean isNotifiedConfigurationUpdating();

    /**
     * Returns the credentials used for requests. updateTokenFromAccountManager and
     * updateTokenFromResponse are the methods in this interface that change the token.
     */
    public TokenCredentials getCredentials();
}
