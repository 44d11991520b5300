/*
 * Dagger factory for FirebaseAuth: get and the static provideAuth both delegate to
 * FirebaseModule.provideAuth, and create hands every caller one shared factory.
 */
package br.com.brivetor.di;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideAuthFactory implements Factory<FirebaseAuth> {
  @Override
  public FirebaseAuth get() {
    return provideAuth();
  }

  public static FirebaseModule_ProvideAuthFactory create() {
    // Stateless, so one lazily created instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseAuth provideAuth() {
    // Throws at once if the module returns null rather than handing null on to dependents.
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideAuth());
  }

  private static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first touched, and only create touches it.
     */
    private static final FirebaseModule_ProvideAuthFactory INSTANCE = new FirebaseModule_ProvideAuthFactory();
  }
}
