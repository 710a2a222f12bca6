/*
 * Application subclass that stores itself as a process-wide instance when created and passes its
 * context to Logz.
 */
package com.vellevio.mobileprint.application;

import android.app.Application;

import com.vellevio.android.utilslibrary.logging.Logz;

public class App extends Application {

    private static App mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (App.class) {
            mInstance = this;
        }
        Logz.setApplicationContext(this);
    }

    public static App getInstance() {
        // Calling this before onCreate has run finds no instance and throws.
        if (mInstance == null) {
            throw new IllegalStateException("App is null. This should not be possible.");
        }
        return mInstance;
    }

}
