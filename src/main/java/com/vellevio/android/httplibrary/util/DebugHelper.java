/*
 * Two static helpers. One reads the debuggable flag through the package manager. The other
 * installs a new process-wide default SSL socket factory for HttpsURLConnection. The class is
 * never instantiated.
 */
package com.vellevio.android.httplibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class DebugHelper {
	private DebugHelper() {

	}

	/**
	 * gets a flag if this application is a debug variant application
	 *
	 * @param context
	 *            Needed for accessing the package manager.
	 * @return true, if this is a debug application, otherwise false
	 */
	public static boolean isDebugVersion(Context context) {
		Context appContext = context.getApplicationContext();
		// Starts as true, so if the package lookup fails the method reports a debug build.
		boolean isDebug = true;
		try {
			ApplicationInfo appInfo = appContext.getPackageManager()
					 .getPackageInfo(
							appContext.getPackageName(),
							PackageManager.GET_CONFIGURATIONS)
					 .applicationInfo;
			// Any nonzero result of masking with FLAG_DEBUGGABLE means the installed app is marked
			// debuggable.
			isDebug = 0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isDebug;
	}

	public static void ignoreSslCerts(Context context) {
		TodoToastMaker.showTodoToast(context, "IGNORING SSL CERTIFICATES!");
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store for its
			// trust managers.
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManagers, new SecureRandom());
			// Affects every HttpsURLConnection created afterwards in this process; on a security
			// exception nothing is installed and nothing is reported.
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (GeneralSecurityException e) {
		}
	}
}
