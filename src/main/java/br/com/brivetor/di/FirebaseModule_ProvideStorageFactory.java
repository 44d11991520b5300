/*
 * Dagger factory for FirebaseStorage: both get and the static provideStorage go through
 * FirebaseModule.provideStorage, and create always returns the same factory object.
 */
package br.com.brivetor.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    return provideStorage();
  }

  public static FirebaseModule_ProvideStorageFactory create() {
    // Stateless, so one lazily created instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage provideStorage() {
    // Throws at once if the module returns null rather than handing null on to dependents.
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideStorage());
  }

  private static final class InstanceHolder {
    /**
     * Initialised on first access to InstanceHolder, which happens only through create.
     */
    private static final FirebaseModule_ProvideStorageFactory INSTANCE = new FirebaseModule_ProvideStorageFactory();
  }
}
