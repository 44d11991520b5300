/*
 * Supplies MatchesViewModel's key-set entry as a Dagger Factory. It holds no state, so create()
 * returns one shared instance from a lazily initialized holder class, and get() delegates to
 * KeyModule.provide().
 */
package br.com.brivetor.presentation.matches;

import dagger.internal.Factory;

public final class MatchesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MatchesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MatchesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MatchesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MatchesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
