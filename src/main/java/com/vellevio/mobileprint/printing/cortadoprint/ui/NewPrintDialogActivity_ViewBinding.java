/*
 * Binds the fragment container view of a NewPrintDialogActivity and clears it again on unbind.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellevio.mobileprint.R;

public class NewPrintDialogActivity_ViewBinding implements Unbinder {
  private NewPrintDialogActivity target;

  @UiThread
  public NewPrintDialogActivity_ViewBinding(NewPrintDialogActivity target) {
    // Uses the window's decor view as the root in which to search for the view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPrintDialogActivity_ViewBinding(NewPrintDialogActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, naming the field in its message.
    target.mFragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPrintDialogActivity target = this.target;
    // A second unbind throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentContainer = null;
  }
}
