/*
 * Builds ChatRepositoryImpl instances for Dagger. Each get call pulls a Firestore instance and a
 * Storage instance from the two providers and passes them to newInstance. The factory keeps no
 * repository of its own, so each get call creates a new repository, and whether the two
 * dependencies are shared depends only on what the providers return.
 */
package br.com.brivetor.data.repository;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepositoryImpl_Factory implements Factory<ChatRepositoryImpl> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseStorage> storageProvider;

  public ChatRepositoryImpl_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseStorage> storageProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public ChatRepositoryImpl get() {
    // Providers are resolved in constructor-argument order, Firestore first and Storage second.
    return newInstance(firestoreProvider.get(), storageProvider.get());
  }

  public static ChatRepositoryImpl_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseStorage> storageProvider) {
    return new ChatRepositoryImpl_Factory(firestoreProvider, storageProvider);
  }

  public static ChatRepositoryImpl newInstance(FirebaseFirestore firestore,
      FirebaseStorage storage) {
    return new ChatRepositoryImpl(firestore, storage);
  }
}
