/*
 * Creates a FakeDataSeeder wired to Firestore for Dagger. Each get call asks the provider for a
 * Firestore instance and returns a new seeder, and the factory keeps no seeder between calls.
 */
package br.com.brivetor.data.util;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FakeDataSeeder_Factory implements Factory<FakeDataSeeder> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  public FakeDataSeeder_Factory(Provider<FirebaseFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public FakeDataSeeder get() {
    return newInstance(firestoreProvider.get());
  }

  /**
   * create only wraps the provider, so no Firestore lookup happens until get runs.
   */
  public static FakeDataSeeder_Factory create(Provider<FirebaseFirestore> firestoreProvider) {
    return new FakeDataSeeder_Factory(firestoreProvider);
  }

  public static FakeDataSeeder newInstance(FirebaseFirestore firestore) {
    return new FakeDataSeeder(firestore);
  }
}
