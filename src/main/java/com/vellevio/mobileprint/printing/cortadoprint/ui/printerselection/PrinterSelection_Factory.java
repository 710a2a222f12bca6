/*
 * Builds PrinterSelection instances for javax.inject-style injection, passing each one the
 * NavigationManager the stored provider returns. Each get() asks the provider again, so whether
 * instances share a NavigationManager depends on that provider.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import com.vellevio.mobileprint.printing.cortadoprint.ui.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterSelection_Factory implements Factory<PrinterSelection> {
  private final Provider<NavigationManager> navigationManagerProvider;

  public PrinterSelection_Factory(Provider<NavigationManager> navigationManagerProvider) {

    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public PrinterSelection get() {
    return new PrinterSelection(navigationManagerProvider.get());
  }

  public static Factory<PrinterSelection> create(Provider<NavigationManager>
      navigationManagerProvider) {
    return new PrinterSelection_Factory(navigationManagerProvider);
  }
}
