/*
 * Adds LikesYouViewModel to two class-keyed maps. BindsModule contributes the ViewModel instance
 * under the HiltViewModelMap qualifier, and KeyModule contributes true under the same key in the
 * KeySet map.
 */
package br.com.brivetor.presentation.likes;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LikesYouViewModel_HiltModules {
  private LikesYouViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LikesYouViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(LikesYouViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LikesYouViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true, so the entry matters through its LikesYouViewModel class key and
      // not through its value.
      return true;
    }
  }
}
