/*
 * Supplies PremiumViewModel's key-set entry as a Dagger Factory. It holds no state, so create()
 * returns one shared instance from a lazily initialized holder class, and get() delegates to
 * KeyModule.provide().
 */
package br.com.brivetor.presentation.premium;

import dagger.internal.Factory;

public final class PremiumViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PremiumViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PremiumViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PremiumViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PremiumViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
