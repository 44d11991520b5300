/*
 * Produces SendVideoMessageUseCase for Dagger. Every get call pulls a ChatRepository from the
 * provider and builds a new use case with it.
 */
package br.com.brivetor.domain.usecase;

import br.com.brivetor.domain.repository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendVideoMessageUseCase_Factory implements Factory<SendVideoMessageUseCase> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  /**
   * The constructor only stores the provider, so building the factory triggers no repository
   * creation.
   */
  public SendVideoMessageUseCase_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public SendVideoMessageUseCase get() {
    return newInstance(chatRepositoryProvider.get());
  }

  public static SendVideoMessageUseCase_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new SendVideoMessageUseCase_Factory(chatRepositoryProvider);
  }

  /**
   * get delegates here, so any change to how the use case is constructed affects both the provider
   * path and direct callers.
   */
  public static SendVideoMessageUseCase newInstance(ChatRepository chatRepository) {
    return new SendVideoMessageUseCase(chatRepository);
  }
}
