/*
 * Runs the print dialog by swapping four prebuilt fragments, keyed by their tags, into one
 * container. The settings screen is the root and every other screen is pushed onto the back stack.
 * The fragments call back into the activity, which routes each event, updates the settings
 * fragment with the chosen printer and pops the back stack to return to it. For a Wi-Fi printer
 * without a driver, the PrinterDriverManager match decides whether the driver is set automatically
 * and stored or the user is sent to driver selection. Fragments set and show the dialog title
 * through setTitle and enableTitle.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.configuration.managed.ManagedConfigurationFragmentActivity;
import com.vellevio.mobileprint.documents.Document;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.database.WifiPrinterRepository;
import com.vellevio.mobileprint.printing.cortadoprint.data.PrinterMatchResult;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.service.PrinterDriverManager;
import com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection.PrinterSelectionFragment;
import com.vellevio.mobileprint.printing.cortadoprint.ui.settings.PrintSettingsFragment;

import java.util.HashMap;

/**
 * This {@code PrintDialogActivity} is the activity showing the print dialog.
 */
public class PrintDialogActivity extends ManagedConfigurationFragmentActivity implements
        PrinterSelectionFragment.PrinterSelectionInteractionCallback,
        PrintSettingsFragment.PrintSettingsInteractionCallback,
        DriverSelectionFragment.DriverSelectionInteractionCallback,
        AddWifiPrinterFragment.AddWifiPrinterInteractionCallback {

    /**
     * Intent extra key under which the Document to print is passed.
     */
    public static final String EXTRA_DOCUMENT = ".document";

    /**
     * Fresh fragment instances by tag, used by showFragment only when no fragment with that tag is
     * already added.
     */
    private HashMap<String, Fragment> mFragments = new HashMap<>();
    private Document document;
    private PrinterDriverManager mPrinterDriverManager;

    private LinearLayout dialogTitle;
    private TextView dialogTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_dialog);

        dialogTitle = findViewById(R.id.ll_dialog_title);
        dialogTitleText = findViewById(R.id.tv_activity_print_dialog_title);
        // The document has to be read before initFragments, because the settings fragment is built
        // with it.
        handleIntent();
        initPrinterDriverManager();
        initFragments();

        // With saved state the FragmentManager restores the shown fragments itself, so the first
        // screen is placed only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(PrintSettingsFragment.TAG, false);
        }
    }

    private void handleIntent() {
        document = getIntent().getParcelableExtra(EXTRA_DOCUMENT);
    }

    private void initPrinterDriverManager() {
        mPrinterDriverManager = new PrinterDriverManager(this);
        mPrinterDriverManager.checkForPrinterDriversUpdate();
    }

    private void initFragments() {
        mFragments.put(PrintSettingsFragment.TAG, PrintSettingsFragment.newInstance(document));
        mFragments.put(PrinterSelectionFragment.TAG, PrinterSelectionFragment.newInstance());
        mFragments.put(DriverSelectionFragment.TAG, DriverSelectionFragment.newInstance());
        mFragments.put(AddWifiPrinterFragment.TAG, AddWifiPrinterFragment.newInstance());
    }

    /**
     * Reuses a fragment already placed under the tag. Otherwise it places the prebuilt instance. The
     * fragment is returned before the asynchronous commit runs.
     */
    public Fragment showFragment(String tag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment that another one replaced is still found by its tag, but must be placed again.
        if (fragment != null && fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            fragment = mFragments.get(tag);
            // Replace removes whatever the container holds, so only one screen is attached at a
            // time.
            transaction.replace(R.id.ll_activity_print_dialog_container, fragment, tag);
        }

        if (addToBackStack) {
            // The back stack entry is named with the tag, and pressing Back undoes this
            // transaction.
            transaction.addToBackStack(tag);
        }

        transaction.commit();
        return fragment;
    }

    private void showFirstFragment() {
        // A null name with the inclusive flag pops every entry, returning to the settings screen,
        // which was placed without the back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onNetworkPrinterSelected(AbstractPrinter printer) {
        PrintSettingsFragment printSettingsFragment = ((PrintSettingsFragment) getSupportFragmentManager().findFragmentByTag(PrintSettingsFragment.TAG));
        // Acts only when the settings fragment exists, and pops just one entry.
        if (printSettingsFragment != null) {
            printSettingsFragment.updatePrinter(printer);
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onWifiPrinterSelected(AbstractPrinter printer) {
        PrinterMatchResult printerMatchResult = mPrinterDriverManager.match((WifiPrinter) printer);
        // A printer that already has a driver goes straight back to settings; the match result is
        // used only when it has none.
        if (((WifiPrinter) printer).getDriver() != null) {
            ((PrintSettingsFragment) getSupportFragmentManager().findFragmentByTag(PrintSettingsFragment.TAG)).updatePrinter(printer);
            showFirstFragment();
        } else {
            // A complete match fills in driver and model automatically; otherwise the user picks
            // them in DriverSelectionFragment. The printer is passed to the returned fragment
            // right after commit is queued, so it is set before that fragment's view is built.
            if (printerMatchResult.getMatchingState() == PrinterMatchResult.DRIVER_MATCHING_COMPLETE) {
                ((WifiPrinter) printer).setDriver(printerMatchResult.getMatchedDriver());
                ((WifiPrinter) printer).setModel(printerMatchResult.getMatchedModel());
                // Stored like a driver chosen by hand, so that it has an id as the last used printer.
                printer = WifiPrinterRepository.getInstance(this).insertOrUpdate((WifiPrinter) printer);
                ((PrintSettingsFragment) getSupportFragmentManager().findFragmentByTag(
                        PrintSettingsFragment.TAG)).updatePrinter(printer);
                showFirstFragment();
            } else {
                ((DriverSelectionFragment) showFragment(DriverSelectionFragment.TAG, true)).setSelectedPrinter(printer);
            }
        }
    }

    /**
     * Opens driver selection for a printer whatever driver it has, so an existing choice can be
     * changed.
     */
    @Override
    public void onClickOverflow(WifiPrinter printer) {
        ((DriverSelectionFragment) showFragment(DriverSelectionFragment.TAG, true)).setSelectedPrinter(printer);
    }

    /**
     * Changes of managed restrictions cause no reaction in this dialog.
     */
    @Override
    public void onRestrictionsChanged() {
    }

    @Override
    public void onClickAddWifiPrinter() {
        showFragment(AddWifiPrinterFragment.TAG, true);
    }

    @Override
    public void onClickSelectPrinter() {
        showFragment(PrinterSelectionFragment.TAG, true);
    }

    @Override
    public void onDriverSelected(WifiPrinter printer) {
        // Gives the stored printer to the settings screen and pops every screen above it.
        PrintSettingsFragment printSettingsFragment = ((PrintSettingsFragment) getSupportFragmentManager().findFragmentByTag(PrintSettingsFragment.TAG));
        printSettingsFragment.updatePrinter(printer);
        showFirstFragment();
    }

    /**
     * A newly added printer is sent straight to driver selection.
     */
    @Override
    public void onWifiPrinterAdded(WifiPrinter printer) {
        ((DriverSelectionFragment) showFragment(DriverSelectionFragment.TAG, true)).setSelectedPrinter(printer);
    }

    public void setTitle(String title) {
        dialogTitleText.setText(title);
    }

    /**
     * GONE removes the title bar from the layout rather than only hiding it.
     */
    public void enableTitle(boolean b) {
        dialogTitle.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
