/*
 * Lets the user type a printer host name, checks it through the printer request service and hands
 * a manually added Wi-Fi printer to the hosting activity. The button is enabled only while the
 * host field has text; a click shows a progress bar and sends an evaluate-printer request for that
 * host on the raw print port. The service callback then switches back to the input form and either
 * builds a WifiPrinter from the response or shows the unknown-host error. Whether that error is
 * showing is kept across recreation through the saved instance state.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiHelper;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.service.EvaluatePrinterResponse;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestService;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestServiceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddWifiPrinterFragment extends Fragment {

    public static final String TAG = GenericUtils.tag(AddWifiPrinterFragment.class);

    /**
     * Passed to the service manager so results for this fragment's requests can be told apart from
     * those of other callers.
     */
    private static final int REQUEST_CODE = R.id.request_print_add_wifi_printer_fragment;
    private static final String KEY_HOSTNAME = TAG + "_KEY_HOSTNAME";
    private static final String KEY_HOSTNAME_CHECK_FAILED = TAG + "_KEY_HOSTNAME_CHECK_FAILED";

    private Button mAddWifiPrinterButton;
    private EditText mHostname;

    private View mContainer;
    private View mProgressbar;
    private View mRoot;

    private TextView mErrorUnknownHost;

    private AddWifiPrinterInteractionCallback mAddWifiPrinterInteractionCallback;
    private PrinterRequestServiceManager mPrinterRequestServiceManager;
    /**
     * True after the last check failed with an unknown host; it drives the error label's
     * visibility and survives recreation via onSaveInstanceState.
     */
    private boolean mHostnameCheckFailed = false;

    public AddWifiPrinterFragment() {
    }

    public static AddWifiPrinterFragment newInstance() {
        return new AddWifiPrinterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the failure flag before the views exist, so the error label below can be shown
        // again after a rotation.
        if (savedInstanceState != null) {
            mHostnameCheckFailed = savedInstanceState.getBoolean(KEY_HOSTNAME_CHECK_FAILED);
        }

        ((PrintDialogActivity) getActivity()).setTitle(getString(R.string.prt_add_wifi_printer_title));
        ((PrintDialogActivity) getActivity()).enableTitle(true);

        mRoot = inflater.inflate(R.layout.prt_dlg_add_wifi_printer, container, false);

        mContainer = mRoot.findViewById(R.id.ll_prt_dlg_add_wifi_printer_container);
        mProgressbar = mRoot.findViewById(R.id.pb_prt_dlg_add_wifi_printer_progress_indicator);
        mAddWifiPrinterButton = (Button) mRoot.findViewById(R.id.b_prt_dlg_add_wifi_printer_add_wifi);
        mHostname = (EditText) mRoot.findViewById(R.id.et_prt_dlg_add_wifi_printer_host);
        mErrorUnknownHost = (TextView) mRoot.findViewById(R.id.tv_prt_dlg_add_wifi_printer_error_unknown_host);

        if (mHostnameCheckFailed) {
            mErrorUnknownHost.setVisibility(View.VISIBLE);
        }

        mHostname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables the button, so a check is never started for an empty
                // host string.
                if (s.length() > 0) {
                    enableAddPrinterButton();
                } else {
                    disableAddPrinterButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAddWifiPrinterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWifiPrinter();
            }
        });

        // A new manager is created, and binds the service, each time the view is created; an
        // evaluatePrinter call made before binding completes is queued by the manager and run once
        // connected.
        mPrinterRequestServiceManager = new PrinterRequestServiceManager(getActivity(), REQUEST_CODE, new PrinterRequestService.PrinterRequestServiceCallback() {
            @Override
            public void onPrinterRequestServiceSuccess(Object returnObject) {
                // Both success and error first hide the progress bar, so the form returns whatever
                // the result type.
                showInputContainer();
                // handle evaluate printer result - create a wifi printer
                if (returnObject instanceof EvaluatePrinterResponse) {
                    mErrorUnknownHost.setVisibility(View.GONE);
                    mHostnameCheckFailed = false;
                    EvaluatePrinterResponse result = (EvaluatePrinterResponse) returnObject;

                    InetAddress inetAddress = result.getInetAddress();

                    WifiPrinter printer = new WifiPrinter();
                    // The printer takes its display name from the text the user typed, while IP
                    // address, host name and address come from the service's evaluation.
                    printer.setName(mHostname.getText().toString());
                    printer.setServiceType(WifiPrinter.SERVICE_TYPE_PDL);
                    printer.setPort(WifiPrinter.PORT_TYPE_PDL);
                    printer.setIpAddress(result.getIpAddress());
                    printer.setHostName(result.getHostName());
                    printer.setHost(inetAddress);
                    String ssid = WifiHelper.getWifiSsid(getActivity());
                    String bssid = WifiHelper.getWifiBssid(getActivity());
                    printer.setSsid(ssid);
                    printer.setBssid(bssid);
                    // Marks the printer as entered by hand, with the current Wi-Fi SSID and BSSID
                    // recorded from the network the phone is on.
                    printer.setManually(true);

                    // The keyboard is hidden before the activity is told, since the activity may
                    // replace this fragment on that call.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mHostname.getWindowToken(), 0);
                    mAddWifiPrinterInteractionCallback.onWifiPrinterAdded(printer);
                }
            }

            @Override
            public void onPrinterRequestServiceError(Exception e) {
                showInputContainer();
                // Only an unknown host shows the error and sets the flag; any other exception just
                // returns to the form with no message.
                if (e instanceof UnknownHostException) {
                    mErrorUnknownHost.setVisibility(View.VISIBLE);
                    mHostnameCheckFailed = true;
                }
            }
        });

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHostname.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mHostname, InputMethodManager.SHOW_FORCED);
        // The TextWatcher only fires on changes, so text already in the field after recreation
        // would leave the button in the wrong state; it is reset here from the current length.
        disableAddPrinterButton();
        if (mHostname.getText().length() > 0) {
            enableAddPrinterButton();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_HOSTNAME, mHostname.getText().toString());
        // Only the failure flag is read back in onCreateView.
        outState.putBoolean(KEY_HOSTNAME_CHECK_FAILED, mHostnameCheckFailed);
        super.onSaveInstanceState(outState);
    }

    private void showProgressIndicator() {
        mProgressbar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the form's space in the layout, so the dialog does not
        // change size while the progress bar shows.
        mContainer.setVisibility(View.INVISIBLE);
    }

    private void showInputContainer() {
        mProgressbar.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    private void addWifiPrinter() {
        showProgressIndicator();
        // The host is sent as typed, with no trimming or validation beyond the non-empty check
        // that gates the button.
        String host = mHostname.getText().toString();
        // raw print port
        mPrinterRequestServiceManager.evaluatePrinter(host, WifiPrinter.PORT_TYPE_PDL);
    }

    private void enableAddPrinterButton() {
        mAddWifiPrinterButton.setEnabled(true);
        mAddWifiPrinterButton.setAlpha(1.0f);
    }

    private void disableAddPrinterButton() {
        mAddWifiPrinterButton.setEnabled(false);
        // The reduced alpha marks the disabled state visibly, alongside setEnabled.
        mAddWifiPrinterButton.setAlpha(0.4f);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The hosting activity must implement the callback; otherwise attaching fails at once
        // instead of failing later when a printer is added.
        if (context instanceof AddWifiPrinterInteractionCallback) {
            mAddWifiPrinterInteractionCallback = (AddWifiPrinterInteractionCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AddWifiPrinterInteractionCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface AddWifiPrinterInteractionCallback {
        void onWifiPrinterAdded(WifiPrinter printer);
    }

}
