/*
 * Discovery that adds exactly one printer, with id PDF_STORE_PRINTER_ID and the display name given
 * to the constructor. Its capabilities are fixed in code: one 600 dpi resolution, ISO A1 to A4
 * sizes with A4 as default, color and monochrome, and no margins. Nothing is looked up during
 * discovery, so run always reports success with this single entry.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.content.Context;
import android.print.PrintAttributes;

import com.vellevio.account.ccs.CCSAccount;

import java.util.ArrayList;
import java.util.List;

public class CcsPdfStorePrinterDiscovery extends BasicPrinterDiscovery {

    public static final String PDF_STORE_PRINTER_ID = "pdf_printer";
    private CCSAccount ccsAccount;
    private Context mPrintService;
    private String mPrinterDisplayName;

    public CcsPdfStorePrinterDiscovery(PrinterDiscoveryCallback callback, Context service, CCSAccount account, String defaultPrinterDisplayName) {
        super(callback);

        mPrintService = service;
        ccsAccount = account;
        mPrinterDisplayName = defaultPrinterDisplayName;
    }

    @Override
    public void startDiscovery() throws DiscoveryFailedException {

        DiscoveryPrinter printer = new DiscoveryPrinter();
        // Marked with type 2, whereas CcsPrinterDiscovery marks its entries with 1.
        printer.setType(2);
        printer.setId(PDF_STORE_PRINTER_ID);
        printer.setName(mPrinterDisplayName);

        List<PrintAttributes.Resolution> resolutions = new ArrayList<PrintAttributes.Resolution>();
        // The only resolution offered, 600 by 600, also serves as the default.
        PrintAttributes.Resolution resolution = new PrintAttributes.Resolution("600dpi", "600 dpi", 600, 600);
        resolutions.add(resolution);

        printer.setResolutions( resolutions );
        printer.setDefaultResolution( resolution );

        List<PrintAttributes.MediaSize> mediaSizeList = new ArrayList<>();

        mediaSizeList.add(PrintAttributes.MediaSize.ISO_A4);
        // A1, A2 and A3 are offered in addition to A4, unlike CcsPrinterDiscovery, which offers A4
        // only.
        mediaSizeList.add(PrintAttributes.MediaSize.ISO_A1);
        mediaSizeList.add(PrintAttributes.MediaSize.ISO_A2);
        mediaSizeList.add(PrintAttributes.MediaSize.ISO_A3);

        printer.setMediaSizes(mediaSizeList);
        printer.setDefaultMediaSize(PrintAttributes.MediaSize.ISO_A4);

        // The two flags are OR-ed into one bitmask so both modes are offered, with color as the
        // default.
        printer.setColorModes(
                PrintAttributes.COLOR_MODE_COLOR |
                        PrintAttributes.COLOR_MODE_MONOCHROME);

        printer.setDefaultColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printer.setMargins(PrintAttributes.Margins.NO_MARGINS);

        addPrinter(printer);

    }
}
