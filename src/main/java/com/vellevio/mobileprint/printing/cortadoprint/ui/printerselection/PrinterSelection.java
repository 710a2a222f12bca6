/*
 * Presenter for printer selection that keeps the navigation manager passed to its constructor and
 * the view most recently handed to subscribe(View).
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.ui.NavigationManager;

import javax.inject.Inject;

public class PrinterSelection implements PrinterSelectionContract.Presenter {

    private PrinterSelectionContract.View mView;
    private NavigationManager mNavigationManager;

    @Inject
    public PrinterSelection(NavigationManager navigationManager) {
        mNavigationManager = navigationManager;
    }

    @Override
    public void subscribe(PrinterSelectionContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe(PrinterSelectionContract.View view, PrinterSelectionContract.State state) {

    }

    @Override
    public PrinterSelectionContract.State getState() {
        return null;
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void onPrinterSelected(AbstractPrinter printer) {

    }

    @Override
    public void onAddWifiPrinter() {

    }


}
