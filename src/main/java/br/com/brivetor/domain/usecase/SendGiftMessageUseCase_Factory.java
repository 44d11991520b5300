/*
 * Builds SendGiftMessageUseCase from a chat repository and a user repository. Dagger obtains the
 * factory through create, then each get call resolves both providers and hands them to
 * newInstance, yielding a new use case per call. The factory stores only the providers and caches
 * nothing.
 */
package br.com.brivetor.domain.usecase;

import br.com.brivetor.domain.repository.ChatRepository;
import br.com.brivetor.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendGiftMessageUseCase_Factory implements Factory<SendGiftMessageUseCase> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public SendGiftMessageUseCase_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SendGiftMessageUseCase get() {
    // The chat repository is passed first and the user repository second, matching the use case
    // constructor's parameter order.
    return newInstance(chatRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static SendGiftMessageUseCase_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new SendGiftMessageUseCase_Factory(chatRepositoryProvider, userRepositoryProvider);
  }

  public static SendGiftMessageUseCase newInstance(ChatRepository chatRepository,
      UserRepository userRepository) {
    return new SendGiftMessageUseCase(chatRepository, userRepository);
  }
}
