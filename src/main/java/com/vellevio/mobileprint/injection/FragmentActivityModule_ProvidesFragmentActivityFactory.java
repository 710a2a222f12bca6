/*
 * Factory turning FragmentActivityModule's provider into a Factory. Each get call asks the module
 * again and rejects null results.
 */
package com.vellevio.mobileprint.injection;

import android.support.v4.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

// <editor-fold defaultstate="collapsed" desc="Generated code">
public final class FragmentActivityModule_ProvidesFragmentActivityFactory implements Factory<FragmentActivity> {  private final FragmentActivityModule module;  
  public FragmentActivityModule_ProvidesFragmentActivityFactory(FragmentActivityModule module) {  
    this.module = module;
  }
  
  @Override
  public FragmentActivity get() {  
    // A null from the module throws NullPointerException with this message, because the provider
    // is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.providesFragmentActivity(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
  
  /**
   * Static entry point used instead of the constructor.
   */
  public static Factory<FragmentActivity> create(FragmentActivityModule module) {  
    return new FragmentActivityModule_ProvidesFragmentActivityFactory(module);
  }
}
// </editor-fold>
