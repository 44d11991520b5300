/*
 * Adds DiscoveryViewModel to two class-keyed maps. BindsModule contributes the ViewModel instance
 * under the HiltViewModelMap qualifier, and KeyModule contributes true under the same key in the
 * KeySet map.
 */
package br.com.brivetor.presentation.discovery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DiscoveryViewModel_HiltModules {
  /**
   * The private constructors keep the holder class and both modules from being instantiated,
   * because only their static and abstract bindings are used.
   */
  private DiscoveryViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DiscoveryViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(DiscoveryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DiscoveryViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
