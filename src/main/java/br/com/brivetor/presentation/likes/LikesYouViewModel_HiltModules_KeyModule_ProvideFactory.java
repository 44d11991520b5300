/*
 * Supplies the value of the LikesYouViewModel KeySet entry through a single shared
 * Factory<Boolean> that forwards to KeyModule.provide().
 */
package br.com.brivetor.presentation.likes;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class LikesYouViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the constant true from provide() into a Boolean to satisfy Factory<Boolean>.
    return provide();
  }

  public static LikesYouViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the one INSTANCE, which JVM class initialization creates when InstanceHolder is
    // first accessed.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LikesYouViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LikesYouViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LikesYouViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
