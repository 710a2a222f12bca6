/*
 * Decides whether the device looks rooted by trying, in order, known su file paths, running su,
 * and optionally scanning installed apps for a Superuser label or package. The first answer is
 * cached in a static int, so later calls return at once whatever context or checkDb they pass.
 */
package com.vellevio.android.httplibrary.deviceinformation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class RootDetector {

    private static final String TAG = "RootDetector";

    private static final String[] SU_FILES =
            {"/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su"};
    private static final String SU_PACKAGE = "com.noshufou.android.su";
    private static final String SU_NAME = "Superuser";
    /**
     * -1 means not checked yet, 0 means not rooted and 1 means rooted; it is never reset.
     */
    private static int _cache = -1;

    public static boolean isRoot(final Context context, final boolean checkDb) {
        if (_cache == 0) {
            return false;
        }
        if (_cache == 1) {
            return true;
        }
        Log.d(TAG, "R-Check #1");
        /* It is cheap to check for files */
        for (final String f : SU_FILES) {
            if (new File(f).exists()) {
                _cache = 1;
                return true;
            }
        }

        /* The next is a typical check when su is listed in the path */
        try {
            Log.d(TAG, "R-Check #2");
            // The process is awaited before its output is read, and any line of output counts as
            // root; an IOException, such as su being absent, falls through to the next check.
            final Process process = Runtime.getRuntime().exec(new String[]{"su", "-c"});
            process.waitFor();
            final InputStream is = process.getInputStream();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
                if (in.readLine() != null) {
                    _cache = 1;
                    return true;
                }
            } finally {
                // Runs on the early return too, so the process is destroyed in every case.
                process.destroy();
            }
        } catch (IOException | InterruptedException e) {
        }

        /* Check if the package is installed */
        if (checkDb) {
            Log.d(TAG, "R-Check #3");
            final PackageManager pm = context.getPackageManager();
            final List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (final ApplicationInfo info : packages) {
                if (info != null) {
                    // Each app's label is loaded through the package manager, and either the label
                    // or the package name matching is enough.
                    final String name = info.loadLabel(pm).toString();
                    final String pkg = info.packageName;
                    if (name.equals(SU_NAME) || pkg.equals(SU_PACKAGE)) {
                        _cache = 1;
                        return true;
                    }
                }
            }
        }
        Log.d(TAG, "R-Check done");
        // Reached only when every enabled check fails, so a first call with checkDb false caches
        // false and later calls with true never scan the packages.
        _cache = 0;
        return false;
    }

}
