/*
 * Lists the printers from the account's configuration. Each map entry becomes one printer, using
 * the key as its id and the value as its display name. Every printer gets the same fixed
 * capabilities: 600 dpi, A4 only, color or monochrome, and no margins. A missing account makes
 * discovery fail with a logon error.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.print.PrintAttributes;
import android.printservice.PrintService;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.account.ccs.configuration.Configuration;
import com.vellevio.android.httplibrary.exception.LogonFailedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CcsPrinterDiscovery extends BasicPrinterDiscovery {

    private PrintService mPrintService;
    private CCSAccount ccsAccount;

    public CcsPrinterDiscovery(PrinterDiscoveryCallback callback, PrintService service, CCSAccount account) {
        super(callback);

        mPrintService = service;
        ccsAccount = account;
    }

    /**
     * Builds one type 1 entry with fixed capabilities and appends it through the base class's
     * addPrinter.
     */
    private void addPrinter( String id, String name ) {

        DiscoveryPrinter printer = new DiscoveryPrinter();
        printer.setType(1);
        printer.setId(id);
        printer.setName(name);

        List<PrintAttributes.Resolution> resolutions = new ArrayList<PrintAttributes.Resolution>();
        PrintAttributes.Resolution resolution = new PrintAttributes.Resolution("600dpi", "600 dpi", 600, 600);
        resolutions.add(resolution);

        printer.setResolutions( resolutions );
        printer.setDefaultResolution( resolution );

        List<PrintAttributes.MediaSize> mediaSizeList = new ArrayList<>();

        mediaSizeList.add(PrintAttributes.MediaSize.ISO_A4);

        printer.setMediaSizes(mediaSizeList);
        printer.setDefaultMediaSize(PrintAttributes.MediaSize.ISO_A4);

        printer.setColorModes(
                PrintAttributes.COLOR_MODE_COLOR |
                        PrintAttributes.COLOR_MODE_MONOCHROME);

        printer.setDefaultColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printer.setMargins(PrintAttributes.Margins.NO_MARGINS);

        addPrinter(printer);
    }

    @Override
    public void startDiscovery() throws DiscoveryFailedException {

        // A null account throws a DiscoveryFailedException wrapping a LogonFailedException, and
        // run then reports the LogonFailedException as the error.
        if( ccsAccount == null ) {
            throw new DiscoveryFailedException(new LogonFailedException());
        }



        Configuration configuration = ccsAccount.getConfiguration();

        // An empty printer map adds nothing, yet run still reports success with an empty list.
        if( configuration.getPrinters().getPrinter().size() > 0 ) {

            // Printers are added in the map's iteration order.
            for( Map.Entry<String, String> printer : configuration.getPrinters().getPrinter().entrySet() ) {
                addPrinter(printer.getKey(), printer.getValue());
            }
        }
    }
}
