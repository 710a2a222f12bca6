/*
 * Implementation of FragmentActivityComponent that is created through
 * builder().applicationComponent(component).build(). Both inject methods have empty bodies, so
 * calling them sets nothing on the activity or the fragment. The builder stores the
 * ApplicationComponent only to require it: build throws when it is missing, and the constructor
 * ignores the builder. A FragmentActivityModule passed to the builder is null-checked and then
 * dropped.
 */
package com.vellevio.mobileprint.injection;

import com.vellevio.mobileprint.printing.cortadoprint.ui.NewPrintDialogActivity;
import com.vellevio.mobileprint.printing.cortadoprint.ui.settings.SettingsFragment;

import dagger.internal.Preconditions;

// <editor-fold defaultstate="collapsed" desc="Generated code">
public final class DaggerFragmentActivityComponent implements FragmentActivityComponent {
  /**
   * Nothing is read from the builder, so the component keeps no state.
   */
  private DaggerFragmentActivityComponent(Builder builder) {  
  }



  public static Builder builder() {  
    return new Builder();
  }

  @Override
  public void inject(NewPrintDialogActivity newPrintDialogActivity) {
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;
    
    private Builder() {  
    }
    
    public FragmentActivityComponent build() {
      // Missing the dependency fails here with IllegalStateException, naming the required class.
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentActivityComponent(this);
    }
    
    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder fragmentActivityModule(FragmentActivityModule fragmentActivityModule) {
      // A null module still throws NullPointerException, even though the instance is discarded.
      Preconditions.checkNotNull(fragmentActivityModule);
      return this;
    }
    
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Throws NullPointerException on null, so build can only fail for a component that was never
      // set.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
// </editor-fold>
