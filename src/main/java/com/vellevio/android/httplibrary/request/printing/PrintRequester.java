/*
 * Builds GET URLs on getServer()'s base address and sends them through BasicRequester. getDrivers
 * fetches the driver catalogue and parses it into GetDriversResponse. print and wifiPrint both
 * start from the builder that getSendUri returns, which already carries folder, file, job
 * properties and flags. print then appends the printer id, while wifiPrint appends the stream
 * target, driver and model. The two print calls return nothing, so failures show only as thrown
 * exceptions.
 */
package com.vellevio.android.httplibrary.request.printing;

import android.content.Context;
import android.net.Uri;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;

import java.io.IOException;

/**
 * Prints files that were uploaded to the server: on a server printer (sendto=printer id) or, rendered with a
 * driver, on a printer the server reaches at ip:port (stream). A queued job is answered with X-CBStatus 0x81 and its
 * X-JobID, which reaches the caller as StatusRequestException.
 */
public class PrintRequester extends BasicRequester {

	public PrintRequester(Context context, ConfigurationTokenCallback callback) {
		super(context, callback);
	}

	/**
	 * mode goes into the query unchanged. The body is read whole as a string and then mapped, so a
	 * malformed body fails with the mapper's exception, which is an IOException.
	 */
	public GetDriversResponse getDrivers(String mode) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		Uri uri = Uri.parse(getServer()).buildUpon()
				.appendEncodedPath(PATH_PRINT_GET_DRIVERS)
				.appendQueryParameter(PARAM_PRINT_GET_DRIVERS_MODE, mode)
				.build();
		String json = executeStringGETRequest(uri, getMimeJsonHeader(), true, true);
		return JsonUtils.getDefaultMapper().readValue(json, GetDriversResponse.class);
	}

	public void print(String remoteFolder, String fileName, String printerId, int copies, int color, int orientation,
			int duplex, int paperFormat, int resolution, int flags) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		// The target comes after the shared parameters, so the URL carries fldr, file, prop, flags
		// and then sendto.
		Uri uri = getSendUri(remoteFolder, fileName, copies, color, orientation, duplex, paperFormat, resolution, flags)
				.appendQueryParameter(PARAM_SEND_TO, printerId)
				.build();
		executeFireAndForgetGetRequest(uri, null, true, true);
	}

	public void wifiPrint(String ipAddress, int port, String remoteFolder, String fileName, String driver, String model,
			int copies, int color, int orientation, int duplex, int paperFormat, int resolution, int flags) throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, IOException {
		// The stream target joins address and port with a colon, e.g. host h and port 9100 give
		// h:9100. Driver and model follow as separate parameters.
		Uri uri = getSendUri(remoteFolder, fileName, copies, color, orientation, duplex, paperFormat, resolution, flags)
				.appendQueryParameter(PARAM_PRINT_STREAM, ipAddress + ":" + port)
				.appendQueryParameter(PARAM_PRINT_DRIVER, driver)
				.appendQueryParameter(PARAM_PRINT_MODEL, model)
				.build();
		executeFireAndForgetGetRequest(uri, null, true, true);
	}

	/**
	 * cgi-bin/send/?fldr=..&file=..&prop=copies=1;color=2;orientation=1;duplex=1;paper=9;resolution=600&flags=4
	 */
	private Uri.Builder getSendUri(String remoteFolder, String fileName, int copies, int color, int orientation,
			int duplex, int paperFormat, int resolution, int flags) throws LogonFailedException {
		// The six values always go out in this fixed order, with no range checks, packed into the
		// single prop parameter.
		String properties = "copies=" + copies + ";color=" + color + ";orientation=" + orientation + ";duplex=" + duplex
				+ ";paper=" + paperFormat + ";resolution=" + resolution;
		// Returns the builder without calling build(), so each caller can append its own target
		// parameters first.
		return Uri.parse(getServer()).buildUpon()
				.appendEncodedPath(PATH_SEND)
				.appendQueryParameter(PARAM_FOLDER, remoteFolder)
				.appendQueryParameter(PARAM_FILE, fileName)
				.appendQueryParameter(PARAM_PROPERTIES, properties)
				.appendQueryParameter(PARAM_FLAGS, String.valueOf(flags));
	}
}
