/*
 * Module exposing one FragmentActivity and its support FragmentManager to the fragment-activity
 * component.
 */
package com.vellevio.mobileprint.injection;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentActivityModule {
    /**
     * Set once by the constructor; both providers read it.
     */
    FragmentActivity mFragmentActivity;

    public FragmentActivityModule(FragmentActivity activity){
        mFragmentActivity = activity;
    }

    @Provides
    public FragmentActivity providesFragmentActivity() {
        return mFragmentActivity;
    }

    @Provides
    public FragmentManager providesFragmentManager() {
        // Read on each call, so injected code gets the manager the activity is using right now.
        return mFragmentActivity.getSupportFragmentManager();
    }
}
