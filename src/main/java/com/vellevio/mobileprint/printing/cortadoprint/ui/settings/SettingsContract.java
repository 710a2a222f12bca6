/*
 * Groups the three interfaces of the settings screen. The view can show a printer name, and the
 * state adds nothing to BaseState. The presenter is typed on both through BaseStatefulPresenter
 * and takes printer updates, print requests and printer-selection taps.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.settings;

import com.vellevio.mobileprint.printing.cortadoprint.BaseState;
import com.vellevio.mobileprint.printing.cortadoprint.BaseStatefulPresenter;
import com.vellevio.mobileprint.printing.cortadoprint.BaseView;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintPropertiesMapper;

public class SettingsContract {

    public interface View extends BaseView {
        void setSelectedPrinterName(String name);
    }

    public interface State extends BaseState {
    }

    public interface Presenter extends BaseStatefulPresenter<View, State>{
        void onUpdateSelectedPrinter(AbstractPrinter selectedPrinter);

        void onPrint(PrintPropertiesMapper mapper);

        void onSelectPrinter();
    }
}
