/*
 * Provides ObserveMessagesUseCase to Dagger by resolving a ChatRepository from the provider on
 * every get call and wrapping it in a new use case. create and the constructor only store the
 * provider, so no repository lookup happens before get.
 */
package br.com.brivetor.domain.usecase;

import br.com.brivetor.domain.repository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveMessagesUseCase_Factory implements Factory<ObserveMessagesUseCase> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public ObserveMessagesUseCase_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public ObserveMessagesUseCase get() {
    return newInstance(chatRepositoryProvider.get());
  }

  public static ObserveMessagesUseCase_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ObserveMessagesUseCase_Factory(chatRepositoryProvider);
  }

  public static ObserveMessagesUseCase newInstance(ChatRepository chatRepository) {
    return new ObserveMessagesUseCase(chatRepository);
  }
}
