/*
 * Shows a printer picker with a network tab and a Wi-Fi tab that share one RecyclerView, swapping
 * its adapter when the tab changes. User rights read from the CCS account decide which tabs are
 * offered and which title is shown. Each tab's list is fetched through its own
 * PrinterRequestServiceManager, and both success callbacks lead into onSuccess, which fills the
 * matching adapter but switches the list or empty view and stops the spinner only when that tab is
 * showing. Wi-Fi results are merged with printers stored for the current SSID. Printer choices and
 * Wi-Fi actions go to the host activity through PrinterSelectionInteractionCallback, which
 * onAttach requires.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.ccs.configuration.UserRights;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.generic.GraphicsUtils;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.errorhandling.ExceptionManager;
import com.vellevio.mobileprint.printing.cortadoprint.ViewHolderOnClickListener;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiHelper;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.database.WifiPrinterRepository;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.NetworkPrinterDiscoveryResponse;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestService;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestServiceManager;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.WifiPrinterDiscoveryResponse;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class PrinterSelectionFragment extends Fragment {
    public static final String TAG = GenericUtils.tag(PrinterSelectionFragment.class);

    /**
     * Bundle keys for the two printer lists and the selected tab, prefixed with TAG so they stay
     * distinct inside the activity's saved state.
     */
    private static final String KEY_LIST_WIFIPRINTERS = TAG + "_KEY_LIST_WIFIPRINTERS";
    private static final String KEY_LIST_NETWORKPRINTERS = TAG + "_KEY_LIST_NETWORKPRINTERS";
    private static final String KEY_SELECTED_TAB = TAG + "_KEY_SELECTED_TAB";

    /**
     * Values for mTabEnabled; every branch compares with ==, so any other value would show no tab
     * and attach no adapter.
     */
    private static final int TAB_NETWORK_PRINTER = 1;
    private static final int TAB_WIFI_PRINTER = 2;

    /**
     * Separate request codes give each PrinterRequestServiceManager its own identity, so the
     * network and Wi-Fi fetches can run side by side.
     */
    private static final int NETWORK_REQUEST_CODE = R.id.request_print_printer_selection_fragment;
    private static final int WIFI_REQUEST_CODE = R.id.request_print_wifi_printer_selection_fragment;

    private PrinterRequestServiceManager networkPrinterRequestServiceManager;
    private PrinterRequestServiceManager wifiPrinterRequestServiceManager;
    private CCSAccountManager ccsAccountManager;

    private View mRoot;
    private RecyclerView mListView;
    private TextView noPrinterAssigned;
    private View mTabNetworkPrinterView;
    private View mTabWifiPrinterView;
    private Button mAddWifiPrinterButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout tabContainer;

    private NetworkPrinterRecyclerViewAdapter mNetworkPrinterRecyclerViewAdapter;
    private WifiPrinterRecyclerViewAdapter mWifiPrinterRecyclerViewAdapter;

    private PrinterSelectionInteractionCallback mPrinterSelectionInteractionCallback;
    /**
     * Mirrors the spinner state so setRefreshing can skip calls that would not change it.
     */
    private boolean mIsRefreshing = false;
    /**
     * Tab currently shown; starts on network and is moved to Wi-Fi by initTabs or updateView when
     * only the Wi-Fi right is granted.
     */
    private int mTabEnabled = TAB_NETWORK_PRINTER;
    /**
     * Both rights default to true until onCreate reads them; the network success callback reads
     * them again.
     */
    private boolean isNetworkAllowed = true;
    private boolean isWifiAllowed = true;
    private ViewSwitcher viewSwitcher;


    public static PrinterSelectionFragment newInstance() {
        return new PrinterSelectionFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ccsAccountManager = CCSAccountManager.getInstance();

        // get print Network and Wifi permission
        UserRights userRights = CCSAccountManager.getInstance().getCCSAccount(getActivity()).getConfiguration().getUserRights();

        isNetworkAllowed = userRights.isPrintByHTTPEnabled(false);
        isWifiAllowed = userRights.isPrintByWifiEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Runs before inflation and uses only the rights read in onCreate and the host activity,
        // not views.
        setTitleView();
        // inflate the fragment layout and find its elements on the screen
        mRoot = inflater.inflate(R.layout.fragment_printerselection, container, false);

        // Network fetches reread the rights on success; when neither right is granted the activity
        // finishes with RESULT_FIRST_USER instead of showing a list.
        networkPrinterRequestServiceManager = new PrinterRequestServiceManager(getActivity(),
                NETWORK_REQUEST_CODE, new PrinterRequestService.PrinterRequestServiceCallback() {

            @Override
            public void onPrinterRequestServiceSuccess(Object response) {
                // update permission
                UserRights userRights = ccsAccountManager.getCCSAccount(getActivity()).getConfiguration().getUserRights();

                isNetworkAllowed = userRights.isPrintByHTTPEnabled(false);
                isWifiAllowed = userRights.isPrintByWifiEnabled(false);

                if (!isNetworkAllowed && !isWifiAllowed && getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_FIRST_USER);
                    getActivity().finish();
                } else {
                    updateView();
                    PrinterSelectionFragment.this.onSuccess(response);
                }
            }

            @Override
            public void onPrinterRequestServiceError(Exception exception) {
                // Stops the spinner first, then passes the exception to ExceptionManager for
                // app-wide handling.
                PrinterSelectionFragment.this.onError(exception);
                ExceptionManager.getInstance().handleException(getActivity(), exception);
            }
        });

        // Wi-Fi fetches do not reread the rights; a failure only stops the spinner and shows a
        // short toast.
        wifiPrinterRequestServiceManager = new PrinterRequestServiceManager(getActivity(),
                WIFI_REQUEST_CODE, new PrinterRequestService.PrinterRequestServiceCallback() {
            @Override
            public void onPrinterRequestServiceSuccess(Object response) {
                PrinterSelectionFragment.this.onSuccess(response);
            }

            @Override
            public void onPrinterRequestServiceError(Exception exception) {
                PrinterSelectionFragment.this.onError(exception);
                Toast.makeText(getActivity(),R.string.prt_wifi_printer_discovery_failed, Toast.LENGTH_SHORT).show();
            }
        });


        tabContainer = (LinearLayout) mRoot.findViewById(R.id.ll_tab_container);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.srl_dlg_printer_selection);
        mListView = (RecyclerView) mRoot.findViewById(R.id.lv_dlg_printer_selection);
        mTabNetworkPrinterView = mRoot.findViewById(R.id.rl_dlg_printer_selection_tab_network_printer);
        mTabWifiPrinterView = mRoot.findViewById(R.id.rl_dlg_printer_selection_tab_wifi_printer);
        mAddWifiPrinterButton = (Button) mRoot.findViewById(R.id.b_prt_dlg_printer_selection_add_printer);
        viewSwitcher = (ViewSwitcher) mRoot.findViewById(R.id.viewSwitcher);
        noPrinterAssigned = (TextView) mRoot.findViewById(R.id.no_printer_found);

        mAddWifiPrinterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrinterSelectionInteractionCallback.onClickAddWifiPrinter();
            }
        });
        // Empty lists by default; on recreation the saved lists replace them, so
        // setListViewAdapter finds items and does not fetch again.
        ArrayList<WifiPrinter> wifiPrinterList = new ArrayList<>();
        ArrayList<NetworkPrinter> networkPrinterList = new ArrayList<>();
        if (savedInstanceState != null) {
            mTabEnabled = savedInstanceState.getInt(KEY_SELECTED_TAB, TAB_NETWORK_PRINTER);
            wifiPrinterList = savedInstanceState.getParcelableArrayList(KEY_LIST_WIFIPRINTERS);
            networkPrinterList = savedInstanceState.getParcelableArrayList(KEY_LIST_NETWORKPRINTERS);
        }
        // Order matters: adapters must exist before their lists are set, initTabs may switch
        // mTabEnabled to Wi-Fi, and displaySelectedTab runs last because it attaches the adapter
        // and may start a fetch.
        initAdapter();
        mWifiPrinterRecyclerViewAdapter.setPrinterList(wifiPrinterList);
        mNetworkPrinterRecyclerViewAdapter.setPrinterList(networkPrinterList);

        initListView();
        initSwipeRefresh();
        initTabs();
        displaySelectedTab();

        return mRoot;
    }

    // update view by ccs permission
    private void updateView() {
        // Reapplies the latest rights to the title, the selected tab and the tab bar.
        UserRights userRights = ccsAccountManager.getCCSAccount(getActivity()).getConfiguration().getUserRights();

        isNetworkAllowed = userRights.isPrintByHTTPEnabled(false);
        isWifiAllowed = userRights.isPrintByWifiEnabled(false);

        setTitleView();

        // Without the network right only the Wi-Fi tab is left.
        if (!isNetworkAllowed && isWifiAllowed && mTabEnabled == TAB_NETWORK_PRINTER) {
            // displaySelectedTab swaps in the Wi-Fi adapter and fetches if it is empty.
            mTabEnabled = TAB_WIFI_PRINTER;
            displaySelectedTab();
        }

        // The tab bar only makes sense when both tabs are allowed.
        if (isNetworkAllowed && isWifiAllowed) {
            // show tab container
            tabContainer.setVisibility(View.VISIBLE);

        } else {
            // hide tab container
            tabContainer.setVisibility(View.GONE);
        }
    }


    /**
     * The title is enabled only when one of the tabs is hidden; it names the network tab whenever
     * network printing is allowed and the Wi-Fi tab otherwise. The cast requires the host to be a
     * PrintDialogActivity.
     */
    private void setTitleView() {
        if (getActivity() != null) {
            ((PrintDialogActivity) getActivity()).enableTitle(!isNetworkAllowed || !isWifiAllowed);

            if (isNetworkAllowed) {
                ((PrintDialogActivity) getActivity()).setTitle(getString(R.string.prt_network_printer));
            } else {
                ((PrintDialogActivity) getActivity()).setTitle(getString(R.string.prt_wifi_printer));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // The selected tab and both current lists are saved so a recreated fragment can show them
        // without refetching.
        outstate.putInt(KEY_SELECTED_TAB, mTabEnabled);

        // The cast relies on getAllItems returning an ArrayList; any other List would throw
        // ClassCastException here.
        ArrayList<WifiPrinter> wifiPrinterList = mWifiPrinterRecyclerViewAdapter == null ? new ArrayList<>() : (ArrayList<WifiPrinter>) mWifiPrinterRecyclerViewAdapter.getAllItems();
        ArrayList<NetworkPrinter> networkPrinterList = mWifiPrinterRecyclerViewAdapter == null ? new ArrayList<>() : (ArrayList<NetworkPrinter>) mNetworkPrinterRecyclerViewAdapter.getAllItems();

        outstate.putParcelableArrayList(KEY_LIST_WIFIPRINTERS, wifiPrinterList);
        outstate.putParcelableArrayList(KEY_LIST_NETWORKPRINTERS, networkPrinterList);
        super.onSaveInstanceState(outstate);
    }

    private void initAdapter() {
        // Both adapters are built together, so they are only rebuilt when one of them is missing.
        if (mNetworkPrinterRecyclerViewAdapter == null || mWifiPrinterRecyclerViewAdapter == null) {

            mNetworkPrinterRecyclerViewAdapter = new NetworkPrinterRecyclerViewAdapter(mRoot.getContext(), new ViewHolderOnClickListener() {
                @Override
                public void onClick(Object response) {
                    // The network row reports its adapter position as an Integer, which is turned
                    // back into the printer.
                    NetworkPrinter item = mNetworkPrinterRecyclerViewAdapter.getItem((Integer)response);
                    mPrinterSelectionInteractionCallback.onNetworkPrinterSelected(item);
                }

                @Override
                public void onLongClick(Object o) {}
            });

            mWifiPrinterRecyclerViewAdapter = new WifiPrinterRecyclerViewAdapter(mRoot.getContext(),
                    new ViewHolderOnClickListener() {
                        @Override
                        public void onClick(Object response) {
                            // normal click
                            if (response instanceof WifiPrinterViewHolder.WifiPrinterViewHolderLayoutClick) {
                                WifiPrinter item = mWifiPrinterRecyclerViewAdapter.getItem((Integer)((WifiPrinterViewHolder.WifiPrinterViewHolderLayoutClick)response).getResponse());
                                mPrinterSelectionInteractionCallback.onWifiPrinterSelected(item);
                            }
                            // change driver
                            if (response instanceof WifiPrinterViewHolder.WifiPrinterViewHolderOverflowChangeDriverClick) {
                                WifiPrinter item = mWifiPrinterRecyclerViewAdapter.getItem((Integer) ((WifiPrinterViewHolder.WifiPrinterViewHolderOverflowChangeDriverClick) response).getResponse());
                                mPrinterSelectionInteractionCallback.onClickOverflow(item);
                            }
                            // remove printer
                            if (response instanceof WifiPrinterViewHolder.WifiPrinterViewHolderOverflowRemoveClick) {
                                WifiPrinter item = mWifiPrinterRecyclerViewAdapter.getItem((Integer)((WifiPrinterViewHolder.WifiPrinterViewHolderOverflowRemoveClick)response).getResponse());
                                removeWifiPrinter(item);
                            }

                        }

                        @Override
                        public void onLongClick(Object response) {}
                    });
        }
    }


    /**
     * Removes the printer from the visible list and from the stored repository, so later Wi-Fi
     * merges no longer bring it back from storage.
     */
    private void removeWifiPrinter(WifiPrinter item) {
        mWifiPrinterRecyclerViewAdapter.removeWifiPrinter(item);
        WifiPrinterRepository.getInstance(getActivity()).removePrinter(item);
    }

    private void initListView() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mRoot.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mListView.setLayoutManager(layoutManager);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while the first row is fully visible, so
                // dragging down inside a scrolled list scrolls it instead of refreshing.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    private void initSwipeRefresh() {
        // A pull refreshes only the tab being shown.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
                Log.d(TAG, "onRefresh");
                if (mTabEnabled == TAB_NETWORK_PRINTER) {
                    setRefreshing(true);
                    updateNetworkPrinters();
                }
                if (mTabEnabled == TAB_WIFI_PRINTER) {
                    setRefreshing(true);
                    updateWifiPrinters();
                }
        });
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host must implement the callback; any other activity fails here with a
        // RuntimeException instead of later on a click.
        if (activity instanceof PrinterSelectionInteractionCallback) {
            mPrinterSelectionInteractionCallback = (PrinterSelectionInteractionCallback) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement PrinterSelectionInteractionCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        mPrinterSelectionInteractionCallback = null;
    }

    private void initTabs() {
        // Switching tabs first shows the list child so the empty message of the previous tab is
        // not left on screen; displaySelectedTab then fetches if the new tab's list is empty.
        mTabNetworkPrinterView.setOnClickListener((view)-> {
                mTabEnabled = TAB_NETWORK_PRINTER;
                showListView();
                displaySelectedTab();
        });

        mTabWifiPrinterView.setOnClickListener((view)-> {
                mTabEnabled = TAB_WIFI_PRINTER;
                showListView();
                displaySelectedTab();
        });

        // Initially set items based on permissions
        if (!isNetworkAllowed && isWifiAllowed) {
            mTabEnabled = TAB_WIFI_PRINTER;
        }

        // With either right missing there is at most one tab, so the tab bar is hidden.
        if (!isNetworkAllowed || !isWifiAllowed) {
            tabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Calls that would not change the state return early, e.g. two refreshes starting back to back
     * set the indicator once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (mIsRefreshing == refreshing) {
            return;
        }
        GraphicsUtils.setRefreshing(mSwipeRefreshLayout, refreshing);
        mIsRefreshing = refreshing;
    }

    /**
     * Each tab has an enabled and a disabled marker view, and only one of each pair is shown; the
     * add button and divider appear only on the Wi-Fi tab. The adapter is attached last.
     */
    private void displaySelectedTab() {
        View networkTabEnabledView = mRoot.findViewById(R.id.v_dlg_printer_selection_tab_network_printer_enabled);
        View networkTabDisabledView = mRoot.findViewById(R.id.v_dlg_printer_selection_tab_network_printer_disabled);
        View wifiTabEnabledView = mRoot.findViewById(R.id.v_dlg_printer_selection_tab_wifi_printer_enabled);
        View wifiTabDisabledView = mRoot.findViewById(R.id.v_dlg_printer_selection_tab_wifi_printer_disabled);
        View addPrinterButtonView = mRoot.findViewById(R.id.b_prt_dlg_printer_selection_add_printer);
        View dividerView = mRoot.findViewById(R.id.v_prt_dlg_printer_selection_divider);

        if (mTabEnabled == TAB_NETWORK_PRINTER) {
            networkTabDisabledView.setVisibility(View.GONE);
            networkTabEnabledView.setVisibility(View.VISIBLE);
            wifiTabDisabledView.setVisibility(View.VISIBLE);
            wifiTabEnabledView.setVisibility(View.GONE);
            addPrinterButtonView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (mTabEnabled == TAB_WIFI_PRINTER) {
            networkTabDisabledView.setVisibility(View.VISIBLE);
            networkTabEnabledView.setVisibility(View.GONE);
            wifiTabDisabledView.setVisibility(View.GONE);
            wifiTabEnabledView.setVisibility(View.VISIBLE);
            addPrinterButtonView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
        setListViewAdapter();
    }

    /**
     * An empty adapter triggers a fetch with the spinner on; a filled one is only redrawn.
     */
    private void setListViewAdapter() {
        Log.d(TAG, "setListViewAdapter");
        if (mTabEnabled == TAB_NETWORK_PRINTER) {
            mListView.setAdapter(mNetworkPrinterRecyclerViewAdapter);
            if (mNetworkPrinterRecyclerViewAdapter.getItemCount() == 0) { //Do not perform this explicit request if the list is already set by the savedInstanceState on rotation.
                setRefreshing(true);
                updateNetworkPrinters();
            } else {
                // no fetch for this tab: a fetch still running for the other one must not keep the indicator on
                setRefreshing(false);
                mNetworkPrinterRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
        if (mTabEnabled == TAB_WIFI_PRINTER) {
            mListView.setAdapter(mWifiPrinterRecyclerViewAdapter);
            if (mWifiPrinterRecyclerViewAdapter.getItemCount() == 0) { //Do not perform this explicit request if the list is already set by the savedInstanceState on rotation.
                setRefreshing(true);
                updateWifiPrinters();
            } else {
                // no fetch for this tab: a fetch still running for the other one must not keep the indicator on
                setRefreshing(false);
                mWifiPrinterRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateNetworkPrinters() {
        networkPrinterRequestServiceManager.getNetworkPrinters();
    }

    private void updateWifiPrinters() {
        wifiPrinterRequestServiceManager.getWifiPrinters();
    }

    /**
     * Dispatches by response type. The adapter is always updated, but the view switch and spinner
     * stop happen only if that tab is showing; otherwise setListViewAdapter clears the spinner
     * when the user switches to the filled tab.
     */
    public void onSuccess(Object response) {

        if (response instanceof NetworkPrinterDiscoveryResponse) {
            Log.d(TAG, "onNetworkPrinterDiscoverySuccess");
            NetworkPrinterDiscoveryResponse networkPrinterResponse = (NetworkPrinterDiscoveryResponse) response;
            List<NetworkPrinter> printerList = networkPrinterResponse.getNetworkPrinterList();
            mNetworkPrinterRecyclerViewAdapter.setPrinterList(printerList);
            if (mTabEnabled == TAB_NETWORK_PRINTER) {
                if(printerList.isEmpty()){
                    showNoPrinterView();
                }else {
                    showListView();
                }
                setRefreshing(false);
            }
        }

        if (response instanceof WifiPrinterDiscoveryResponse) {
            Log.d(TAG, "onWifiPrinterDiscoverySuccess");
            WifiPrinterDiscoveryResponse wifiPrinterResponse = (WifiPrinterDiscoveryResponse) response;
            String ssid;
            // Without an activity the SSID is null and is passed on as is to findAllBySsid.
            if(getActivity() != null) {
                ssid = WifiHelper.getWifiSsid(getActivity());
            }else{
                ssid = null;
            }

            // Printers stored for this SSID form the base of the result list.
            List<WifiPrinter> printersDiscoveredOnThisSsid = WifiPrinterRepository.getInstance(getActivity()).findAllBySsid(ssid);
            List<WifiPrinter> wifiPrinters = wifiPrinterResponse.getWifiPrinterList();

            ArrayList<WifiPrinter> deletePrinterAddList =new ArrayList<WifiPrinter>(printersDiscoveredOnThisSsid);


            // Wifi printer replacement from local database list
            for (WifiPrinter printer: wifiPrinters
                 ) {
                boolean alreadyExist = false;
                for (WifiPrinter storedPrinter: printersDiscoveredOnThisSsid
                     ) {
                    if(printer.getName().equals(storedPrinter.getName()))
                    {
                        if(printer.getIpAddress().equals(storedPrinter.getIpAddress()))
                        {
                            alreadyExist = true;
                            break;
                        }
                        else
                        {
                            deletePrinterAddList.remove(storedPrinter);
                            break;
                        }
                    }
                }
                if(!alreadyExist)
                {
                    deletePrinterAddList.add(printer);
                }
            }

            mWifiPrinterRecyclerViewAdapter.setPrinterList(deletePrinterAddList);
            if (mTabEnabled == TAB_WIFI_PRINTER) {
                if(deletePrinterAddList.isEmpty()){
                    showNoPrinterView();
                }else {
                    showListView();
                }

                setRefreshing(false);
            }

        }
    }


    /**
     * Errors only stop the spinner; each manager callback adds its own user feedback.
     */
    public void onError(Exception exception) {
        Log.d(TAG, "onPrinterRequestServiceError");
        setRefreshing(false);
    }

    private void showListView() {
        // Child 0 of the ViewSwitcher is the printer list and child 1 is the empty message.
        viewSwitcher.setDisplayedChild(0);
    }

    private void showNoPrinterView() {
        viewSwitcher.setDisplayedChild(1);
        // The empty message depends on the tab: none assigned for network, none found for Wi-Fi.
        noPrinterAssigned.setText(mTabEnabled == TAB_NETWORK_PRINTER ? R.string.prt_no_printer_assigned_title : R.string.prt_no_printer_found);
    }

    @SuppressWarnings("UnusedParameters")
    public interface PrinterSelectionInteractionCallback {
        void onNetworkPrinterSelected(AbstractPrinter printer);

        void onWifiPrinterSelected(AbstractPrinter printer);

        void onClickAddWifiPrinter();

        void onClickOverflow(WifiPrinter printer);
    }
}
