/*
 * Lets the user pick a driver and model for one Wi-Fi printer from a list of manufacturers, each
 * grouped with its models. The host calls setSelectedPrinter before the view is built.
 * onCreateView then loads the manufacturer data into ManufacturerListAdapter, asks
 * PrinterDriverManager to match the printer, opens the matched manufacturer's group and sets the
 * info text from the match state. A child click writes manufacturer, driver and model onto the
 * printer, stores it through WifiPrinterRepository and hands the stored instance to the host
 * through DriverSelectionInteractionCallback. The printer is kept across recreation in the saved
 * state bundle.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.vellevio.android.httplibrary.request.printing.Model;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.PrinterMatchResult;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.database.WifiPrinterRepository;
import com.vellevio.mobileprint.printing.cortadoprint.service.PrinterDriverManager;
import com.vellevio.mobileprint.printing.cortadoprint.service.PrinterDriverMerge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriverSelectionFragment extends Fragment {

    public static final String TAG = GenericUtils.tag(DriverSelectionFragment.class);
    /**
     * Bundle key for the selected printer in the saved state, made unique by prefixing the
     * fragment tag.
     */
    public static final String KEY_SELECTED_PRINTER = TAG + "_selectedPrinter";

    private DriverSelectionInteractionCallback mDriverSelectionInteractionCallback;
    private PrinterDriverManager mPrinterDriverManager;
    /**
     * Result of the last match. It is set in matchSelectedPrinterWithPrintDriver and read by
     * updateInfoText, so the match must run first.
     */
    private PrinterMatchResult mPrinterMatchResult;

    private View mRoot;
    private TextView mInfoText;
    private ExpandableListView mManufacturerListView;
    private ManufacturerListAdapter mManufacturerListAdapter;

    /**
     * Manufacturer names in list order. After setData the adapter holds a reference to this list
     * and to the map below.
     */
    private ArrayList<String> mHeaderList = new ArrayList<>();
    private HashMap<String, List<Model>> mChildrenList = new HashMap<>();
    /**
     * Printer whose driver is being chosen. It must be set, by setSelectedPrinter or from saved
     * state, before onCreateView runs, because matching and the info text read it.
     */
    private WifiPrinter mSelectedPrinter;

    /**
     * Takes no arguments; the printer is supplied afterwards through setSelectedPrinter.
     */
    public static DriverSelectionFragment newInstance() {
        DriverSelectionFragment fragment = new DriverSelectionFragment();
        return fragment;
    }

    /**
     * The host must be a PrintDialogActivity, because the title is set through casts to it. The
     * adapter is attached before prepareListData fills it. The list data must be loaded before
     * matching, since the match looks up the group position by manufacturer name in the adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((PrintDialogActivity) getActivity()).setTitle(getString(R.string.prt_driver_selection_title));
        ((PrintDialogActivity) getActivity()).enableTitle(true);

        // After recreation the printer comes back from the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mSelectedPrinter = savedInstanceState.getParcelable(KEY_SELECTED_PRINTER);

        }

        mRoot = inflater.inflate(R.layout.prt_dlg_driver_selection, container, false);

        mPrinterDriverManager = new PrinterDriverManager(getActivity());
        mInfoText = mRoot.findViewById(R.id.tv_prt_dlg_driver_selection_info_text);
        mManufacturerListView = mRoot.findViewById(R.id.lv_prt_dlg_driver_selection_list);
        mManufacturerListView.setChildDivider(null);
        mManufacturerListView.setDivider(null);

        mManufacturerListAdapter = new ManufacturerListAdapter(getActivity());
        mManufacturerListView.setAdapter(mManufacturerListAdapter);
        mManufacturerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The group header is the manufacturer name, so the clicked group supplies the
                // manufacturer and the clicked Model supplies driver and model.
                Model child = mManufacturerListAdapter.getChild(groupPosition, childPosition);
                mSelectedPrinter.setManufacturer(mManufacturerListAdapter.getGroup(groupPosition));
                mSelectedPrinter.setDriver(child.getDriver());
                mSelectedPrinter.setModel(child.getModel());
                // The instance returned by the repository replaces the field, so later reads and
                // the callback see the stored record.
                mSelectedPrinter = WifiPrinterRepository.getInstance(getActivity()).insertOrUpdate(mSelectedPrinter);


                mDriverSelectionInteractionCallback.onDriverSelected(mSelectedPrinter);

                // True marks the click as handled.
                return true;
            }
        });

        prepareListData();
        matchSelectedPrinterWithPrintDriver();
        updateInfoText();

        return mRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_SELECTED_PRINTER, mSelectedPrinter);
    }

    private void updateInfoText() {
        // A manufacturer-only match or no match shows the prompt text, and a complete match shows
        // the selected text. Any other state leaves the text as it is. The printer name fills the
        // format placeholder and the result is parsed as HTML.
        if (mPrinterMatchResult.getMatchingState() == PrinterMatchResult.DRIVER_MATCHING_MANUFACTURER ||
                mPrinterMatchResult.getMatchingState() == PrinterMatchResult.DRIVER_MATCHING_NONE) {
            mInfoText.setText(Html.fromHtml(String.format(getText(R.string.prt_driver_selection_info_text).toString(), mSelectedPrinter.getName())));
        }

        if (mPrinterMatchResult.getMatchingState() == PrinterMatchResult.DRIVER_MATCHING_COMPLETE) {
            mInfoText.setText(Html.fromHtml(String.format(getText(R.string.prt_driver_selection_info_text_printer_selected).toString(), mSelectedPrinter.getName())));
        }
    }

    private void matchSelectedPrinterWithPrintDriver() {
        mPrinterMatchResult = mPrinterDriverManager.match(mSelectedPrinter);
        // A positive state means a manufacturer was matched, and its group is expanded and
        // scrolled to. The position comes from the header list, so prepareListData has to have
        // run.
        if (mPrinterMatchResult.getMatchingState() > 0) {
            int position = mManufacturerListAdapter.getGroupPositionByName(mPrinterMatchResult.getMatchedManufacturer());
            mManufacturerListView.expandGroup(position);
            mManufacturerListView.setSelectedGroup(position);
        }
    }

    public void setSelectedPrinter(AbstractPrinter selectedPrinter) {
        Log.d(TAG, "setSelectedPrinter");

        WifiPrinterRepository wifiPrinterRepository = WifiPrinterRepository.getInstance(getActivity());
        // Casts to WifiPrinter, so any other printer type throws ClassCastException. A stored
        // printer is found by both name and SSID, so the same name on another network counts as a
        // different printer.
        WifiPrinter printer = wifiPrinterRepository.findByNameAndSsid(selectedPrinter.getName(), ((WifiPrinter) selectedPrinter).getSsid());
        if (printer != null) {
            // Keep the stored printer but refresh its network data
            mSelectedPrinter = printer;
            mSelectedPrinter.setHostName(((WifiPrinter) selectedPrinter).getHostName());
            mSelectedPrinter.setHost(((WifiPrinter) selectedPrinter).getHost());
            mSelectedPrinter.setIpAddress(((WifiPrinter) selectedPrinter).getIpAddress());
            mSelectedPrinter.setPort(((WifiPrinter) selectedPrinter).getPort());
            mSelectedPrinter.setTxtRecord(((WifiPrinter) selectedPrinter).getTxtRecord());

        } else {
            // The printer is not stored yet, so the passed instance is used as is, with no driver
            // data from the repository.
            mSelectedPrinter = (WifiPrinter) selectedPrinter;
        }
    }

    private void prepareListData() {
        // Clears before filling so that a rebuilt view does not repeat entries.
        mHeaderList.clear();
        mChildrenList.clear();

        // Adding header and child data
        List<PrinterDriverMerge> mergeListTemp = mPrinterDriverManager.getPrinterDriverMergeList();
        for (PrinterDriverMerge entry : mergeListTemp) {
            mHeaderList.add(entry.getManufacturer());
            // The manufacturer name is both the header and the map key, so a repeated name gives
            // two headers that both show the later entry's models.
            mChildrenList.put(entry.getManufacturer(), entry.getModelList());
        }

        mManufacturerListAdapter.setData(mHeaderList, mChildrenList, mSelectedPrinter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Test whether interaction activity implemented callback functions
        if (activity instanceof DriverSelectionInteractionCallback) {
            mDriverSelectionInteractionCallback = (DriverSelectionInteractionCallback) activity;
        } else {
            // Fails at once when the host cannot receive onDriverSelected.
            throw new RuntimeException(activity.toString() + " must implement DriverSelectionInteractionCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the activity once detached.
        mDriverSelectionInteractionCallback = null;
    }

    /**
     * Implemented by the host to receive the printer after it has been stored with its new driver.
     */
    public interface DriverSelectionInteractionCallback {
        void onDriverSelected(WifiPrinter printer);
    }
}
