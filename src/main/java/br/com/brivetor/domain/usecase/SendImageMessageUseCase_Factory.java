/*
 * Supplies SendImageMessageUseCase to Dagger. Each get call resolves a ChatRepository from the
 * stored provider and returns a new use case around it.
 */
package br.com.brivetor.domain.usecase;

import br.com.brivetor.domain.repository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendImageMessageUseCase_Factory implements Factory<SendImageMessageUseCase> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public SendImageMessageUseCase_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public SendImageMessageUseCase get() {
    return newInstance(chatRepositoryProvider.get());
  }

  public static SendImageMessageUseCase_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new SendImageMessageUseCase_Factory(chatRepositoryProvider);
  }

  /**
   * This static constructor path can be used without a provider when a ChatRepository is already
   * at hand, and get also routes through it.
   */
  public static SendImageMessageUseCase newInstance(ChatRepository chatRepository) {
    return new SendImageMessageUseCase(chatRepository);
  }
}
