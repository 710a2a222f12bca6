/*
 * Performs ButterKnife view binding for NewPrinterSelectionFragment. The constructor looks up each
 * bound id in the inflated layout and assigns the view to the matching fragment field, and unbind
 * sets those fields to null again. The fragment's ButterKnife.bind call returns this object as the
 * Unbinder it keeps for onDestroyView.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellevio.mobileprint.R;

public class NewPrinterSelectionFragment_ViewBinding implements Unbinder {
  private NewPrinterSelectionFragment target;

  @UiThread
  public NewPrinterSelectionFragment_ViewBinding(NewPrinterSelectionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout, so a layout without one of these views fails at bind time rather than
    // later.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_dlg_printer_selection, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_dlg_printer_selection, "field 'mRecyclerView'", RecyclerView.class);
    target.mTabNetworkPrinterView = Utils.findRequiredView(source, R.id.rl_dlg_printer_selection_tab_network_printer, "field 'mTabNetworkPrinterView'");
    target.mTabWifiPrinterView = Utils.findRequiredView(source, R.id.rl_dlg_printer_selection_tab_wifi_printer, "field 'mTabWifiPrinterView'");
    target.mAddWifiPrinterButton = Utils.findRequiredViewAsType(source, R.id.b_prt_dlg_printer_selection_add_printer, "field 'mAddWifiPrinterButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPrinterSelectionFragment target = this.target;
    // A second unbind throws, so each binding can be cleared only once; target is set to null
    // before the fields are cleared, which marks it as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTabNetworkPrinterView = null;
    target.mTabWifiPrinterView = null;
    target.mAddWifiPrinterButton = null;
  }
}
