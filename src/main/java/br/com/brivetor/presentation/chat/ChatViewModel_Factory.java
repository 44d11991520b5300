/*
 * Builds ChatViewModel instances from eight javax.inject providers: three repositories and five
 * message use cases. The constructor only stores the providers. Each get() call pulls one value
 * from every provider and hands them, in constructor order, to newInstance, which calls the
 * ChatViewModel constructor. create() is a static entry point to the same constructor. newInstance
 * can also be called directly with ready-made dependencies when no providers are involved.
 */
package br.com.brivetor.presentation.chat;

import br.com.brivetor.domain.repository.AuthRepository;
import br.com.brivetor.domain.repository.ChatRepository;
import br.com.brivetor.domain.repository.UserRepository;
import br.com.brivetor.domain.usecase.ObserveMessagesUseCase;
import br.com.brivetor.domain.usecase.SendGiftMessageUseCase;
import br.com.brivetor.domain.usecase.SendImageMessageUseCase;
import br.com.brivetor.domain.usecase.SendMessageUseCase;
import br.com.brivetor.domain.usecase.SendVideoMessageUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  // The providers are kept, not their values, so each get() asks them afresh. Whether that yields
  // a new or a shared object depends on how each type is bound.
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ObserveMessagesUseCase> observeMessagesProvider;

  private final Provider<SendMessageUseCase> sendMessageUseCaseProvider;

  private final Provider<SendImageMessageUseCase> sendImageMessageUseCaseProvider;

  private final Provider<SendVideoMessageUseCase> sendVideoMessageUseCaseProvider;

  private final Provider<SendGiftMessageUseCase> sendGiftMessageUseCaseProvider;

  public ChatViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ObserveMessagesUseCase> observeMessagesProvider,
      Provider<SendMessageUseCase> sendMessageUseCaseProvider,
      Provider<SendImageMessageUseCase> sendImageMessageUseCaseProvider,
      Provider<SendVideoMessageUseCase> sendVideoMessageUseCaseProvider,
      Provider<SendGiftMessageUseCase> sendGiftMessageUseCaseProvider) {
    // The providers are stored as given, with no null checks, so a null provider fails only when
    // get() dereferences it.
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.observeMessagesProvider = observeMessagesProvider;
    this.sendMessageUseCaseProvider = sendMessageUseCaseProvider;
    this.sendImageMessageUseCaseProvider = sendImageMessageUseCaseProvider;
    this.sendVideoMessageUseCaseProvider = sendVideoMessageUseCaseProvider;
    this.sendGiftMessageUseCaseProvider = sendGiftMessageUseCaseProvider;
  }

  @Override
  public ChatViewModel get() {
    // Each call builds a new ChatViewModel, and nothing is cached here. The eight get() calls run
    // left to right, so a provider that throws stops construction before the later providers are
    // asked.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get(), chatRepositoryProvider.get(), observeMessagesProvider.get(), sendMessageUseCaseProvider.get(), sendImageMessageUseCaseProvider.get(), sendVideoMessageUseCaseProvider.get(), sendGiftMessageUseCaseProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ObserveMessagesUseCase> observeMessagesProvider,
      Provider<SendMessageUseCase> sendMessageUseCaseProvider,
      Provider<SendImageMessageUseCase> sendImageMessageUseCaseProvider,
      Provider<SendVideoMessageUseCase> sendVideoMessageUseCaseProvider,
      Provider<SendGiftMessageUseCase> sendGiftMessageUseCaseProvider) {
    // Forwards the eight providers unchanged to the constructor, in the same order.
    return new ChatViewModel_Factory(authRepositoryProvider, userRepositoryProvider, chatRepositoryProvider, observeMessagesProvider, sendMessageUseCaseProvider, sendImageMessageUseCaseProvider, sendVideoMessageUseCaseProvider, sendGiftMessageUseCaseProvider);
  }

  public static ChatViewModel newInstance(AuthRepository authRepository,
      UserRepository userRepository, ChatRepository chatRepository,
      ObserveMessagesUseCase observeMessages, SendMessageUseCase sendMessageUseCase,
      SendImageMessageUseCase sendImageMessageUseCase,
      SendVideoMessageUseCase sendVideoMessageUseCase,
      SendGiftMessageUseCase sendGiftMessageUseCase) {
    // Arguments pass by position. Because all eight parameter types differ, an order that
    // disagrees with the ChatViewModel constructor shows up as a compile error rather than as
    // wrong wiring.
    return new ChatViewModel(authRepository, userRepository, chatRepository, observeMessages, sendMessageUseCase, sendImageMessageUseCase, sendVideoMessageUseCase, sendGiftMessageUseCase);
  }
}
