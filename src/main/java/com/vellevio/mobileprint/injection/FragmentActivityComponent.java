/*
 * Component scoped to FragmentActivityScope that injects NewPrintDialogActivity and
 * SettingsFragment. It is built from FragmentActivityModule and depends on ApplicationComponent
 * for its Context.
 */
package com.vellevio.mobileprint.injection;

import com.vellevio.mobileprint.printing.cortadoprint.ui.NewPrintDialogActivity;
import com.vellevio.mobileprint.printing.cortadoprint.ui.settings.SettingsFragment;

import dagger.Component;

@FragmentActivityScope
@Component(
        modules = FragmentActivityModule.class,
        dependencies = {ApplicationComponent.class}
)
public interface FragmentActivityComponent {
    void inject(NewPrintDialogActivity accountActivity);

    void inject(SettingsFragment settingsFragment);
}
