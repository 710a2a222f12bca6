/*
 * Groups the view, presenter and state interfaces of the printer selection screen; the presenter
 * is a stateful presenter typed to this View and State, and adds callbacks for a chosen printer
 * and for adding a Wi-Fi printer.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import com.vellevio.mobileprint.printing.cortadoprint.BaseState;
import com.vellevio.mobileprint.printing.cortadoprint.BaseStatefulPresenter;
import com.vellevio.mobileprint.printing.cortadoprint.BaseView;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;

public class PrinterSelectionContract {

    public interface View extends BaseView {

    }

    public interface Presenter extends BaseStatefulPresenter<View, State> {

        void onPrinterSelected(AbstractPrinter printer);

        void onAddWifiPrinter();
    }


    public interface State extends BaseState {

    }

}
