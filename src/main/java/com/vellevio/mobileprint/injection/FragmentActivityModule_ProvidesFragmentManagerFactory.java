/*
 * Factory turning FragmentActivityModule's FragmentManager provider into a Factory. Each get call
 * asks the module again and rejects null results.
 */
package com.vellevio.mobileprint.injection;

import android.support.v4.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

// <editor-fold defaultstate="collapsed" desc="Generated code">
public final class FragmentActivityModule_ProvidesFragmentManagerFactory implements Factory<FragmentManager> {  private final FragmentActivityModule module;  
  public FragmentActivityModule_ProvidesFragmentManagerFactory(FragmentActivityModule module) {  
    this.module = module;
  }
  
  @Override
  public FragmentManager get() {  
    // A null from the module throws NullPointerException with this message, because the provider
    // is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.providesFragmentManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
  
  /**
   * Static entry point used instead of the constructor.
   */
  public static Factory<FragmentManager> create(FragmentActivityModule module) {  
    return new FragmentActivityModule_ProvidesFragmentManagerFactory(module);
  }
}
// </editor-fold>
