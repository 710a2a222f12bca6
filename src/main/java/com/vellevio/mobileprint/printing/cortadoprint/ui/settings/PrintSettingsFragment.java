/*
 * Shows the print settings for one document passed in its arguments: the chosen printer, a copy
 * count, and spinners for color, orientation, duplex, paper size and quality. Print jobs are sent
 * through a PrinterRequestServiceManager. The selection comes first from the last-used printer
 * store, may be replaced by a printer saved in instance state, and may later be replaced by
 * updatePrinter. The print button is enabled only with a selected printer and a non-zero copy
 * count. Tapping print stores the printer as last used, maps the spinner texts to ids, dispatches
 * by printer type and closes the screen.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.documents.Document;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.database.LastUsedPrinterTableRepository;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestServiceManager;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintPropertiesMapper;

public class PrintSettingsFragment extends Fragment {
    public static final String TAG = GenericUtils.tag(PrintSettingsFragment.class);

    /**
     * Key under which newInstance stores the Parcelable document that onCreate reads back.
     */
    public static final String ARGUMENT_BUNDLE_DOCUMENT = "document";

    /**
     * Request code handed to the service manager, taken from a resource id.
     */
    private static final int REQUEST_CODE = R.id.request_print_print_settings_fragment;
    /**
     * On save only one of these two keys is written, chosen by the selected printer's class.
     */
    private static final String KEY_ACTIVE_WIFI_PRINTER = "keyActiveWifiPrinter";
    private static final String KEY_ACTIVE_NETWORK_PRINTER = "keyActiveNetworkPrinter";
    /**
     * Printing branches on whether this is a NetworkPrinter or a WifiPrinter; it stays null until
     * a last-used printer is found or one is chosen.
     */
    private AbstractPrinter mSelectedPrinter;
    private TextView mSelectionPrinterName;
    private TextView mSelectionPrinterSubText;
    private ImageView mSelectedPrinterType;
    private Button mPrintButton;
    private PrinterRequestServiceManager mPrinterRequestServiceManager;
    private EditText mCopies;
    private Spinner mColors;
    private Spinner mOrientation;
    private Spinner mDuplex;
    private Spinner mPaperSize;
    private Spinner mPrintQuality;
    private TextView tvCopies;
    private PrintSettingsInteractionCallback mPrintSettingsInteractionCallback;
    private Document document;

    public static PrintSettingsFragment newInstance(Document document) {
        PrintSettingsFragment fragment = new PrintSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_BUNDLE_DOCUMENT, document);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or be given the same argument bundle.
        document = getArguments().getParcelable(ARGUMENT_BUNDLE_DOCUMENT);
        mPrinterRequestServiceManager = new PrinterRequestServiceManager(getActivity(), REQUEST_CODE, null);
        // Loaded before saved state is read, so a printer restored after a configuration change
        // replaces the stored last-used one.
        initLastUsedPrinter();
        if (savedInstanceState != null) {
            WifiPrinter wifiPrinter = savedInstanceState.getParcelable(KEY_ACTIVE_WIFI_PRINTER);
            NetworkPrinter networkPrinter = savedInstanceState.getParcelable(KEY_ACTIVE_NETWORK_PRINTER);
            if (wifiPrinter != null) {
                mSelectedPrinter = wifiPrinter;
            }
            // If both keys were present the network printer would win, but onSaveInstanceState
            // writes at most one of them.
            if (networkPrinter != null) {
                mSelectedPrinter = networkPrinter;
            }
        }
        getActivity().setTitle(R.string.prt_print);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        ((PrintDialogActivity) getActivity()).setTitle(getString(R.string.prt_print));
        ((PrintDialogActivity) getActivity()).enableTitle(true);

        View view = inflater.inflate(R.layout.fragment_print_settings, container, false);
        mSelectionPrinterName = (TextView) view.findViewById(R.id.tv_prt_dlg_main_printer_name_text);
        mSelectionPrinterSubText = (TextView) view.findViewById(R.id.tv_prt_dlg_main_printer_name_sub_text);
        mSelectedPrinterType = (ImageView) view.findViewById(R.id.iv_prt_dlg_main_printer_image);
        mPrintButton = (Button) view.findViewById(R.id.b_prt_dlg_main_print_button);
        mCopies = (EditText) view.findViewById(R.id.et_copies);
        mColors = (Spinner) view.findViewById(R.id.spn_colors);
        mOrientation = (Spinner) view.findViewById(R.id.spn_orientation);
        mDuplex = (Spinner) view.findViewById(R.id.spn_duplex);
        mPaperSize = (Spinner) view.findViewById(R.id.spn_media_type);
        mPrintQuality = (Spinner) view.findViewById(R.id.spn_resolution);
        tvCopies = (TextView) view.findViewById(R.id.tv_copies);
        // The watcher keeps the print button and the copy label in step with the copy field while
        // the user types.
        setCopyTextWatcher();
        // The callback is set in onAttach, which runs before this view exists, and is cleared in
        // onDetach.
        view.findViewById(R.id.rl_prt_dlg_main_printer_select_container).setOnClickListener((iv) -> {
            mPrintSettingsInteractionCallback.onClickSelectPrinter();
        });

        mPrintButton.setOnClickListener((b) -> {
            firePrintAction();
        });
        // Runs after every view is bound, because it writes the printer labels and
        // enablePrintButton reads the copy field. It also draws any printer that onCreate or
        // updatePrinter stored before the view existed.
        updatePrinterSelectionInfo();
        return view;
    }

    private void setCopyTextWatcher() {
        mCopies.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // not used
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "1" shows prt_copy and enables printing if a printer is selected. "3"
                // shows prt_copies. "0" shows prt_copies and disables the button. Clearing the
                // field disables the button without changing the label.
                if (!TextUtils.isEmpty(editable.toString())) {
                    int copyCount = Integer.valueOf(editable.toString());
                    tvCopies.setText(copyCount == 1 ? R.string.prt_copy : R.string.prt_copies);
                    if (copyCount != 0 && mSelectedPrinter != null) {
                        enablePrintButton();
                    } else {
                        disablePrintButton();
                    }
                } else {
                    disablePrintButton();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A printer that is neither class is not saved, so after a restore the last-used printer
        // loaded in onCreate stays selected.
        if (mSelectedPrinter instanceof WifiPrinter) {
            outState.putParcelable(KEY_ACTIVE_WIFI_PRINTER, (WifiPrinter) mSelectedPrinter);
        }
        if (mSelectedPrinter instanceof NetworkPrinter) {
            outState.putParcelable(KEY_ACTIVE_NETWORK_PRINTER, (NetworkPrinter) mSelectedPrinter);
        }
        super.onSaveInstanceState(outState);
    }

    private void initLastUsedPrinter() {
        LastUsedPrinterTableRepository lastUsedPrinterTableRepository = LastUsedPrinterTableRepository.getInstance(getActivity());
        // Whatever findLastUsed returns, including null, becomes the selection; the code below
        // checks for null before using mSelectedPrinter.
        mSelectedPrinter = lastUsedPrinterTableRepository.findLastUsed();
    }

    private void updatePrinterSelectionInfo() {
        if (mSelectedPrinter != null) {
            mSelectionPrinterName.setText(mSelectedPrinter.getName());
            // An empty or null location hides the second line instead of leaving it blank.
            if (!TextUtils.isEmpty(mSelectedPrinter.getLocation())) {
                mSelectionPrinterSubText.setText(mSelectedPrinter.getLocation());
                mSelectionPrinterSubText.setVisibility(View.VISIBLE);
            } else {
                mSelectionPrinterSubText.setVisibility(View.GONE);
            }
            // A network printer needs only a non-zero copy count to become printable.
            if (mSelectedPrinter instanceof NetworkPrinter) {
                enablePrintButton();
            }

            if (mSelectedPrinter instanceof WifiPrinter) {
                // The Wi-Fi printer is shown at full opacity and made printable at once, then the
                // service manager is asked to evaluate the printer at its IP address and port.
                setWifiPrinterEnabled();

                mPrinterRequestServiceManager.evaluatePrinter(((WifiPrinter) mSelectedPrinter).getIpAddress(), ((WifiPrinter) mSelectedPrinter).getPort());
            }
        } else {
            disablePrintButton();
        }
    }

    private void setWifiPrinterDisabled() {
        // 0.4 alpha dims the labels the same way a disabled print button is dimmed.
        mSelectionPrinterName.setAlpha(0.4f);
        mSelectionPrinterSubText.setAlpha(0.4f);
        disablePrintButton();
    }

    private void setWifiPrinterEnabled() {
        mSelectionPrinterName.setAlpha(1.0f);
        mSelectionPrinterSubText.setAlpha(1.0f);
        enablePrintButton();
    }

    private void disablePrintButton() {
        mPrintButton.setAlpha(0.4f);
        mPrintButton.setEnabled(false);
    }

    /**
     * Only with a number of copies other than 0, as the copies field's watcher requires.
     */
    private void enablePrintButton() {
        // Empty text gives false without parsing, "0" gives false and "2" gives true, so the
        // button is at alpha 1 and enabled only for a non-zero count.
        boolean hasCopies = !TextUtils.isEmpty(mCopies.getText()) && Integer.parseInt(mCopies.getText().toString()) != 0;
        mPrintButton.setAlpha(hasCopies ? 1.0f : 0.4f);
        mPrintButton.setEnabled(hasCopies);
    }

    public void updatePrinter(AbstractPrinter selectedPrinter) {
        mSelectedPrinter = selectedPrinter;
        // mSelectionPrinterName is null until onCreateView runs, so a printer chosen before then
        // is only stored here and drawn later by onCreateView.
        if (mSelectionPrinterName != null) {
            updatePrinterSelectionInfo();
        }
    }

    private void firePrintAction() {
        // Returns early when no printer is set; the button is normally disabled then anyway.
        if (mSelectedPrinter == null) {
            return;
        }
        LastUsedPrinterTableRepository lastUsedPrinterTableRepository = LastUsedPrinterTableRepository.getInstance(getActivity());
        // Stored before sending so that initLastUsedPrinter preselects the same printer the next
        // time this screen opens.
        lastUsedPrinterTableRepository.insertOrUpdate(mSelectedPrinter);
        // Each spinner's selected entry is passed as display text, and the mapper converts each
        // one into the int ids read below.
        PrintPropertiesMapper mapper = new PrintPropertiesMapper(getView().getContext().getApplicationContext(), mColors.getSelectedItem().toString(), mOrientation.getSelectedItem().toString(),
                mDuplex.getSelectedItem().toString(), mPaperSize.getSelectedItem().toString(), mPrintQuality.getSelectedItem().toString());
        // The button is enabled only while this text is a non-zero number, so the parse sees
        // digits here.
        int copies = Integer.parseInt(mCopies.getText().toString());
        int colorId = mapper.getMappedColor();
        int orientationId = mapper.getMappedOrientation();
        int duplexId = mapper.getMappedDuplex();
        int paperSizeId = mapper.getMappedMediaType();
        int printQualityId = mapper.getMappedResolution();

        if (mSelectedPrinter instanceof NetworkPrinter) {
            fireNetworkPrintAction(copies, colorId, orientationId, duplexId, paperSizeId, printQualityId);
        }
        if (mSelectedPrinter instanceof WifiPrinter) {
            fireWifiPrintAction(copies, colorId, orientationId, duplexId, paperSizeId, printQualityId);
        }
        // The result is set before onBackPressed so it is already in place if going back finishes
        // the activity.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().onBackPressed();
        Toast.makeText(getActivity(), R.string.prt_notification_tip, Toast.LENGTH_SHORT).show();
    }

    private void fireNetworkPrintAction(int copies, int colorId, int orientationId, int duplexId, int paperSizeId, int printQualityId) {
        NetworkPrinter selectedPrinter = (NetworkPrinter) mSelectedPrinter;
        // A network job is addressed by printer id and name, while a Wi-Fi job below passes the
        // whole printer object.
        mPrinterRequestServiceManager.networkPrint(document, selectedPrinter.getPrinterId(), selectedPrinter.getName(), copies, colorId, orientationId, duplexId, paperSizeId, printQualityId);
    }

    private void fireWifiPrintAction(int copies, int colorId, int orientationId, int duplexId, int paperSizeId, int printQualityId) {
        WifiPrinter selectedPrinter = (WifiPrinter) mSelectedPrinter;
        mPrinterRequestServiceManager.wifiPrint(selectedPrinter, document, selectedPrinter.getName(), copies, colorId, orientationId, duplexId, paperSizeId, printQualityId);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Fails at attach time, so a host without the callback crashes here rather than at the
        // first tap on the printer container.
        if (context instanceof PrintSettingsInteractionCallback) {
            mPrintSettingsInteractionCallback = (PrintSettingsInteractionCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PrintSettingsInteractionCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mPrintSettingsInteractionCallback = null;
    }

    /**
     * Implemented by the host activity to open printer selection; a chosen printer can be handed
     * back through updatePrinter.
     */
    public interface PrintSettingsInteractionCallback {
        void onClickSelectPrinter();
    }
}
