/*
 * A settings screen view that binds the shared print settings layout with ButterKnife and forwards
 * its taps to a Settings presenter. The print button passes the five spinner selections, as text,
 * inside a PrintPropertiesMapper. A tap on the printer container asks the presenter to open
 * printer selection. The presenter receives this view on each resume and is unsubscribed when the
 * fragment is destroyed.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.ui.NewPrintDialogActivity;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintPropertiesMapper;

public class SettingsFragment extends Fragment implements SettingsContract.View {

    public static final String TAG = "SettingsFragment";

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Created in onCreate, so it exists before onCreateView attaches the listeners that call it.
     */
    private Settings mPresenter;

    @BindView(R.id.tv_prt_dlg_main_printer_name_text)
    TextView mSelectedPrinterName;

    @BindView(R.id.tv_prt_dlg_main_printer_name_sub_text)
    TextView mSelectionPrinterSubText;

    @BindView(R.id.iv_prt_dlg_main_printer_image)
    ImageView mSelectedPrinterType;

    @BindView(R.id.b_prt_dlg_main_print_button)
    Button mPrintButton;

    @BindView(R.id.et_copies)
    EditText mCopies;

    @BindView(R.id.spn_colors)
    Spinner mColors;

    @BindView(R.id.spn_orientation)
    Spinner mOrientation;

    @BindView(R.id.spn_duplex)
    Spinner mDuplex;

    @BindView(R.id.spn_media_type)
    Spinner mPaperSize;

    @BindView(R.id.spn_resolution)
    Spinner mPrintQuality;

    @BindView(R.id.rl_prt_dlg_main_printer_select_container)
    View mSelectPrinterContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a NewPrintDialogActivity, or this cast throws.
        mPresenter = new Settings(((NewPrintDialogActivity) getActivity()).getNavigationManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_settings, container, false);
        // Fills every @BindView field from the inflated view, and the listeners below need those
        // fields, so binding must come first.
        ButterKnife.bind(this, view);
        mPrintButton.setOnClickListener((v) -> {
            // The selections are read when the button is tapped, not when the view is built.
            mPresenter.onPrint(new PrintPropertiesMapper(getActivity().getApplicationContext(),
                    mColors.getSelectedItem().toString(),
                    mOrientation.getSelectedItem().toString(),
                    mDuplex.getSelectedItem().toString(),
                    mPaperSize.getSelectedItem().toString(),
                    mPrintQuality.getSelectedItem().toString()));
        });
        mSelectPrinterContainer.setOnClickListener((v) -> {
            mPresenter.onSelectPrinter();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on every resume hands the presenter this view again each time the fragment
        // returns to the foreground.
        mPresenter.subscribe(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }

    @Override
    public void setSelectedPrinterName(String name) {
        // Uses a bound view, so it works only after onCreateView has run.
        mSelectedPrinterName.setText(name);
    }
}
