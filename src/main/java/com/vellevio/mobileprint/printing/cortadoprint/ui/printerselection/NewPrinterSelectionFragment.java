/*
 * Shows the printer selection screen and connects it to a PrinterSelection presenter. The
 * presenter is built in onCreate from the hosting NewPrintDialogActivity's navigation manager.
 * Views are bound by ButterKnife in onCreateView and released in onDestroyView. The fragment
 * subscribes to the presenter on each onResume and unsubscribes in onDestroy. Row taps from the
 * network and Wi-Fi adapters are turned into printers and passed to the presenter's
 * onPrinterSelected, and the add button goes to onAddWifiPrinter.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.ViewHolderOnClickListener;
import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.ui.NewPrintDialogActivity;

public class NewPrinterSelectionFragment extends Fragment implements PrinterSelectionContract.View {

    public static final String TAG = "NewPrinterSelectionFragment";

    /**
     * These fields are package-private so the generated binding class can assign them; they are
     * null between onDestroyView and the next onCreateView.
     */
    @BindView(R.id.srl_dlg_printer_selection)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.lv_dlg_printer_selection)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_dlg_printer_selection_tab_network_printer)
    View mTabNetworkPrinterView;
    @BindView(R.id.rl_dlg_printer_selection_tab_wifi_printer)
    View mTabWifiPrinterView;
    @BindView(R.id.b_prt_dlg_printer_selection_add_printer)
    Button mAddWifiPrinterButton;

    private NetworkPrinterRecyclerViewAdapter mNetworkPrinterRecyclerViewAdapter;
    private WifiPrinterRecyclerViewAdapter mWifiPrinterRecyclerViewAdapter;

    private PrinterSelection mPresenter;

    private View mRoot;

    private Unbinder mUnbinder;

    public static NewPrinterSelectionFragment newInstance() {
        return new NewPrinterSelectionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a NewPrintDialogActivity; any other host
        // throws ClassCastException here.
        mPresenter = new PrinterSelection(((NewPrintDialogActivity)getActivity()).getNavigationManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_printerselection, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound view fields.
        mUnbinder = ButterKnife.bind(this, view);

        mAddWifiPrinterButton.setOnClickListener(v -> mPresenter.onAddWifiPrinter());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on every resume hands this view to the presenter again, and the presenter
        // replaces its stored view each time.
        mPresenter.subscribe(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are bound again when the view is created again.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }

    private void initAdapter() {
        // Both adapters are created together, so a later call returns early once both exist; they
        // take mRoot's context, so mRoot must be set before the first call.
        if(mNetworkPrinterRecyclerViewAdapter!=null&&mWifiPrinterRecyclerViewAdapter!=null){
            return;
        }

        mNetworkPrinterRecyclerViewAdapter = new NetworkPrinterRecyclerViewAdapter(mRoot.getContext(), new ViewHolderOnClickListener() {
            @Override
            public void onClick(Object o) {
                // The click object is the position tag set in onBindViewHolder: tapping the third
                // row passes 2, which selects the item at index 2 of the adapter's list.
                NetworkPrinter networkPrinter = mNetworkPrinterRecyclerViewAdapter.getItem((Integer) o);
                mPresenter.onPrinterSelected(networkPrinter);
            }

            @Override
            public void onLongClick(Object o) {
                // NOT USED
            }
        });

        mWifiPrinterRecyclerViewAdapter = new WifiPrinterRecyclerViewAdapter(mRoot.getContext(), new ViewHolderOnClickListener() {
            @Override
            public void onClick(Object o) {
                // main layout click
                if(o instanceof WifiPrinterViewHolder.WifiPrinterViewHolderLayoutClick) {
                    int pos = (Integer) ((WifiPrinterViewHolder.WifiPrinterViewHolderLayoutClick) o).getResponse();
                    WifiPrinter wifiPrinter = mWifiPrinterRecyclerViewAdapter.getItem(pos);
                    mPresenter.onPrinterSelected(wifiPrinter);
                }

                // overflow menu option 1
                if(o instanceof WifiPrinterViewHolder.WifiPrinterViewHolderOverflowChangeDriverClick) {
                    int pos = (Integer) ((WifiPrinterViewHolder.WifiPrinterViewHolderOverflowChangeDriverClick) o).getResponse();
                    mWifiPrinterRecyclerViewAdapter.getItem(pos);
                }

                // overflow menu option 2
                if(o instanceof WifiPrinterViewHolder.WifiPrinterViewHolderOverflowRemoveClick) {
                    int pos = (Integer) ((WifiPrinterViewHolder.WifiPrinterViewHolderOverflowRemoveClick) o).getResponse();
                    mWifiPrinterRecyclerViewAdapter.getItem(pos);
                }

            }

            @Override
            public void onLongClick(Object o) {
            }
        });
    }

}
