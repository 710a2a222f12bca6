/*
 * Module supplying the application's context as a singleton Context binding.
 */
package com.vellevio.mobileprint.injection;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }


    @Provides @Singleton
    public Context providesContext() {
        // The application-level context lives as long as the process, so the singleton binding
        // holds no activity.
        return mApplication.getApplicationContext();
    }
}
