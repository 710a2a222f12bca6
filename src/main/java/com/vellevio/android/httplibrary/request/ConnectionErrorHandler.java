/*
 * Turns a finished HTTPS response into either a normal return or a typed exception. The public
 * entry reads four values from the connection: the HTTP status, the X-CBStatus code, the X-Notify
 * value and the X-LockReason value. It passes them to a private decision method that checks them
 * in a fixed order: notifications first, then XCB codes on HTTP 200, then license codes on HTTP
 * 503, and last the plain HTTP status. The class keeps no state and implements ServerParams only
 * to use its header names and notify constants.
 */
package com.vellevio.android.httplibrary.request;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.MultiSelectException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.StatusRequestException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class to evaluate errors from the server response
 */
public class ConnectionErrorHandler implements ServerParams {
    private static final String TAG = ConnectionErrorHandler.class.getSimpleName();

    /**
     * The status is read before any header, so a failed connection surfaces as
     * ConnectFailedException before headers are parsed. Missing or unparsable headers become -1
     * for the XCB code and 0 for notify and reason, which the decision step treats as nothing set.
     */
    public static void handleConnectionStatus(HttpsURLConnection connection) throws XCBStatusException, HttpResponseException, NotificationException, ServerLicenseException, LogonFailedException, ConnectFailedException {
        int responseCode = getHTTPResponseCode(connection);
        int xcbCode = getXCBStatusCode(connection);
        long notification = getNotificationCode(connection);
        long reason = getLockReason(connection);
        handleConnectionStatus(connection, responseCode, xcbCode, notification, reason);
    }

    /**
     * Every IOException becomes ConnectFailedException except the one whose message holds the null
     * authentication challenge text; that one is mapped to 401, so it ends as LogonFailedException
     * in throwHTTPException.
     */
    private static int getHTTPResponseCode(HttpsURLConnection connection) throws ConnectFailedException {
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("Received authentication challenge is null")) {
                // Do not create exception, handle it below with no authentication error
                responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
            } else {
                throw new ConnectFailedException(e);
            }
        }
        // getResponseCode returns -1 when no valid HTTP status can be read, so that case is also a
        // failed connection, with a message such as "http response-1".
        if (responseCode == -1) {
            throw new ConnectFailedException("http response" + responseCode);
        }
        return responseCode;
    }

    /**
     * Integer.decode accepts decimal, 0x-prefixed hex and leading-zero octal, so "129" and "0x81"
     * both give 129, while "010" gives 8. A missing or malformed header leaves -1, and the Integer
     * result is unboxed by the caller.
     */
    private static Integer getXCBStatusCode(HttpsURLConnection connection) {
        int xcbStatus = -1;
        String xcbStatusHTTP = connection.getHeaderField(HEADER_X_CBSTATUS);
        if (xcbStatusHTTP != null) {
            try {
                xcbStatus = Integer.decode(xcbStatusHTTP);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return xcbStatus;
    }

    /**
     * A missing, empty or non-numeric X-Notify value yields 0, and a parse failure is dropped
     * without logging.
     */
    private static long getNotificationCode(HttpsURLConnection connection) {
        if (connection == null) {
            return 0;
        }
        String notify = connection.getHeaderField(HEADER_CORTADO_NOTIFY);
        long notifyCode = 0;
        if (notify != null && notify.length() > 0) {
            try {
                notifyCode = Long.parseLong(notify);
            } catch (NumberFormatException e) {
            }
        }
        return notifyCode;
    }

    /**
     * Parsed the same way as X-Notify; the value only travels inside NotificationException and
     * never changes the decision.
     */
    private static long getLockReason(HttpsURLConnection connection) {
        if (connection == null) {
            return 0;
        }
        String lockReason = connection.getHeaderField(HEADER_CORTADO_NOTIFY_REASON);
        long reasonCode = 0;
        if (lockReason != null && lockReason.length() > 0) {
            try {
                reasonCode = Long.parseLong(lockReason);
            } catch (NumberFormatException e) {
            }
        }
        return reasonCode;
    }

    private static void handleConnectionStatus(HttpsURLConnection connection, int responseCode, int xcbCode, long notifyReason, long lockReason) throws NotificationException, XCBStatusException, ServerLicenseException, HttpResponseException, LogonFailedException, ConnectFailedException {
        Logz.i(TAG, "Response code: " + responseCode + ", XCB: " + xcbCode + ", Notify: " + notifyReason + ", Notify reason: " + lockReason, false, true);
        // Check for notifications
        if (notifyReason > 0) {
            // Exception for NOTNIFY_RELOAD_CONFIGURATION because code probably needs other interaction than error dialog.
            if (notifyReason != BITMASK_NOTIFY_RELOAD_CONFIGURATION) {
                // Any positive value other than exactly 8 throws here, before the HTTP status is
                // looked at. The test is equality, not a bit test, so a combined value such as 10
                // (8 + 2) throws, while exactly 8 falls through to the normal checks.
                throw new NotificationException(notifyReason, lockReason, "Notification");
            }
        }

        // HTTP 200 - ok
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // XCB 0x81 (129) on HTTP 200 is reported as StatusRequestException carrying the
            // X-JobID header value, which is null when that header is absent.
            if (xcbCode == 0x81) {
                String jobId = connection.getHeaderField(HEADER_JOB_ID);
                throw new StatusRequestException(jobId);
            } else if (xcbCode == 0x65b) { // 1627
                // XCB status for selective filtering of multiselect options (filtering slave locations)
                try {
                    // The response body becomes the MultiSelectException message; a failure while
                    // reading the body falls back to a plain XCBStatusException with code 1627.
                    String alert = GenericUtils.getStringFromInputStream(connection.getInputStream());
                    throw new MultiSelectException(alert);
                } catch (IOException e) {
                    throw new XCBStatusException("error while connecting", xcbCode);
                }
            } else if (xcbCode == -1 || xcbCode == 0) {
                // No header (-1) or an explicit 0 means success; any other XCB code on HTTP 200,
                // for example 5, reaches the XCBStatusException below.
                return;
            }
            // Error occurred
            throw new XCBStatusException("error while connecting", xcbCode);
        } else {
            // Not HTTP 200 - check for license exceptions
            if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                // On HTTP 503 only XCB 0x0002 (2), 0x1B90 (7056) and 0x573 (1395) become
                // ServerLicenseException; any other value, including -1, falls through and
                // throwHTTPException then throws HttpResponseException(503).
                switch (xcbCode) {
                    case 0x0002:
                        throw new ServerLicenseException(xcbCode);
                    case 0x1B90:
                        throw new ServerLicenseException(xcbCode);
                    case 0x573:
                        throw new ServerLicenseException(xcbCode);
                }
            }
        }

        // Everything else specified by http codes
        throwHTTPException(responseCode);
    }

    /**
     * A 2xx code such as 204 or 206 returns without an exception. 401 becomes
     * LogonFailedException, and every other code, such as 404 or 500, becomes
     * HttpResponseException with that code.
     */
    private static void throwHTTPException(int httpCode) throws LogonFailedException,
            HttpResponseException, ConnectFailedException {
        if (httpCode == -1) {
            throw new ConnectFailedException("HTTP Status could not be read");
        } else if (HttpURLConnection.HTTP_OK <= httpCode && httpCode < 300) {
            // Valid http result
        } else if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {// HTTP 401
            throw new LogonFailedException("Invalid logon information");
        } else {
            throw new HttpResponseException(httpCode);
        }
    }

}
