/*
 * Builds LikesYouViewModel instances from three providers: the auth and user repositories and the
 * swipe-recording use case. get() pulls one value from each provider and passes them through
 * newInstance to the constructor, and create() wraps the constructor.
 */
package br.com.brivetor.presentation.likes;

import br.com.brivetor.domain.repository.AuthRepository;
import br.com.brivetor.domain.repository.UserRepository;
import br.com.brivetor.domain.usecase.RecordSwipeUseCase;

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
public final class LikesYouViewModel_Factory implements Factory<LikesYouViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<RecordSwipeUseCase> recordSwipeUseCaseProvider;

  public LikesYouViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<RecordSwipeUseCase> recordSwipeUseCaseProvider) {
    // The providers are stored without null checks, so a null provider fails only once get() runs.
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.recordSwipeUseCaseProvider = recordSwipeUseCaseProvider;
  }

  @Override
  public LikesYouViewModel get() {
    // Each call returns a new LikesYouViewModel. The providers are asked in parameter order, and
    // one that throws stops the later ones.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get(), recordSwipeUseCaseProvider.get());
  }

  public static LikesYouViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<RecordSwipeUseCase> recordSwipeUseCaseProvider) {
    return new LikesYouViewModel_Factory(authRepositoryProvider, userRepositoryProvider, recordSwipeUseCaseProvider);
  }

  public static LikesYouViewModel newInstance(AuthRepository authRepository,
      UserRepository userRepository, RecordSwipeUseCase recordSwipeUseCase) {
    // The three parameter types differ, so a positional mismatch with the LikesYouViewModel
    // constructor is a compile error.
    return new LikesYouViewModel(authRepository, userRepository, recordSwipeUseCase);
  }
}
