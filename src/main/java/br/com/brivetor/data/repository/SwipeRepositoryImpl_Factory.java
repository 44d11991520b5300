/*
 * Supplies SwipeRepositoryImpl to Dagger by building a new repository around the Firestore
 * instance that the single provider returns on each get call.
 */
package br.com.brivetor.data.repository;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwipeRepositoryImpl_Factory implements Factory<SwipeRepositoryImpl> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  public SwipeRepositoryImpl_Factory(Provider<FirebaseFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public SwipeRepositoryImpl get() {
    return newInstance(firestoreProvider.get());
  }

  public static SwipeRepositoryImpl_Factory create(Provider<FirebaseFirestore> firestoreProvider) {
    return new SwipeRepositoryImpl_Factory(firestoreProvider);
  }

  /**
   * This static path lets callers that already hold a Firestore instance build the repository
   * without going through a provider.
   */
  public static SwipeRepositoryImpl newInstance(FirebaseFirestore firestore) {
    return new SwipeRepositoryImpl(firestore);
  }
}
