/*
 * Application-wide singleton component that injects InitActivity and exposes Context to dependent
 * components.
 */
package com.vellevio.mobileprint.injection;

import android.content.Context;

import com.vellevio.mobileprint.init.InitActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    void inject(InitActivity initActivity);


    /**
     * Exposing the Context here makes it available to components that depend on this one, such as
     * FragmentActivityComponent.
     */
    Context getContext();
}
