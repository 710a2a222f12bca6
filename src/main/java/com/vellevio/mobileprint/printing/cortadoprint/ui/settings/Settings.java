/*
 * Presenter for the settings screen. It keeps the view it is subscribed to and the selected
 * printer, and opens printer selection through the injected NavigationManager.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.settings;

import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.ui.NavigationManager;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintPropertiesMapper;

import javax.inject.Inject;

public class Settings implements SettingsContract.Presenter {

    private SettingsContract.View mView;
    private NavigationManager mNavigationManager;

    /**
     * Marked for dependency injection; SettingsFragment also calls it directly with the activity's
     * NavigationManager.
     */
    @Inject
    public Settings(NavigationManager navigationManager) {
        this.mNavigationManager = navigationManager;
    }

    private AbstractPrinter mSelectedPrinter;

    @Override
    public SettingsContract.State getState() {
        // No state object is produced, so callers of getState receive null.
        return null;
    }

    @Override
    public void subscribe(SettingsContract.View view) {
        // Each call replaces the stored view; SettingsFragment calls this on every resume.
        mView = view;
        System.out.println("subscribe");
    }

    @Override
    public void subscribe(SettingsContract.View view, SettingsContract.State state) {

    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void onSelectPrinter() {
        // Navigates by fragment name string, with true as the second argument.
        mNavigationManager.showFragment("NewPrinterSelectionFragment", true);
    }

    @Override
    public void onUpdateSelectedPrinter(AbstractPrinter selectedPrinter) {
        mSelectedPrinter = selectedPrinter;
    }

    @Override
    public void onPrint(PrintPropertiesMapper mapper) {

    }
}
