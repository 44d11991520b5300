/*
 * Hands Dagger the FirebaseFirestore that FirebaseModule.INSTANCE provides, and
 * checkNotNullFromProvides rejects a null result. The factory has no state, so one shared factory
 * object serves every caller.
 */
package br.com.brivetor.di;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirestoreFactory implements Factory<FirebaseFirestore> {
  @Override
  public FirebaseFirestore get() {
    return provideFirestore();
  }

  public static FirebaseModule_ProvideFirestoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFirestore provideFirestore() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFirestore());
  }

  /**
   * The JVM initializes this holder, and with it INSTANCE, the first time create reads the field.
   */
  private static final class InstanceHolder {
    private static final FirebaseModule_ProvideFirestoreFactory INSTANCE = new FirebaseModule_ProvideFirestoreFactory();
  }
}
