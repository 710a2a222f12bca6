/*
 * Binds eleven views from a layout to the fields of a SettingsFragment when constructed, and sets
 * those fields back to null on unbind. The constructor expects a layout that contains every listed
 * id; a missing id or a wrong view type throws there, naming the quoted field. unbind works only
 * once, because it clears the target reference first, and a second call throws
 * IllegalStateException.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellevio.mobileprint.R;

/**
 * Looks up the fragment's bound views in a layout and clears those fields again on unbind.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind. It also serves as the flag that detects a
   * repeated unbind.
   */
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.mSelectedPrinterName = Utils.findRequiredViewAsType(source, R.id.tv_prt_dlg_main_printer_name_text, "field 'mSelectedPrinterName'", TextView.class);
    target.mSelectionPrinterSubText = Utils.findRequiredViewAsType(source, R.id.tv_prt_dlg_main_printer_name_sub_text, "field 'mSelectionPrinterSubText'", TextView.class);
    target.mSelectedPrinterType = Utils.findRequiredViewAsType(source, R.id.iv_prt_dlg_main_printer_image, "field 'mSelectedPrinterType'", ImageView.class);
    target.mPrintButton = Utils.findRequiredViewAsType(source, R.id.b_prt_dlg_main_print_button, "field 'mPrintButton'", Button.class);
    target.mCopies = Utils.findRequiredViewAsType(source, R.id.et_copies, "field 'mCopies'", EditText.class);
    target.mColors = Utils.findRequiredViewAsType(source, R.id.spn_colors, "field 'mColors'", Spinner.class);
    target.mOrientation = Utils.findRequiredViewAsType(source, R.id.spn_orientation, "field 'mOrientation'", Spinner.class);
    target.mDuplex = Utils.findRequiredViewAsType(source, R.id.spn_duplex, "field 'mDuplex'", Spinner.class);
    target.mPaperSize = Utils.findRequiredViewAsType(source, R.id.spn_media_type, "field 'mPaperSize'", Spinner.class);
    target.mPrintQuality = Utils.findRequiredViewAsType(source, R.id.spn_resolution, "field 'mPrintQuality'", Spinner.class);
    // The selection container is bound as a plain View, with no type cast.
    target.mSelectPrinterContainer = Utils.findRequiredView(source, R.id.rl_prt_dlg_main_printer_select_container, "field 'mSelectPrinterContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the fields of one binding are reset only once.
    this.target = null;

    // Once these fields are null the fragment no longer holds its views; any later use of them
    // gets null.
    target.mSelectedPrinterName = null;
    target.mSelectionPrinterSubText = null;
    target.mSelectedPrinterType = null;
    target.mPrintButton = null;
    target.mCopies = null;
    target.mColors = null;
    target.mOrientation = null;
    target.mDuplex = null;
    target.mPaperSize = null;
    target.mPrintQuality = null;
    target.mSelectPrinterContainer = null;
  }
}
