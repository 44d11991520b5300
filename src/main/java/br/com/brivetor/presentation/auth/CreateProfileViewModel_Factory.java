/*
 * Creates CreateProfileViewModel from an auth repository and a user repository for Dagger. Both
 * providers are stored at construction and resolved only when get runs, and each call produces a
 * new view model via newInstance. create is the static entry point that builds the factory from
 * the two providers.
 */
package br.com.brivetor.presentation.auth;

import br.com.brivetor.domain.repository.AuthRepository;
import br.com.brivetor.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateProfileViewModel_Factory implements Factory<CreateProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public CreateProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CreateProfileViewModel get() {
    // The auth repository goes first and the user repository second, the order the view model
    // constructor expects.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static CreateProfileViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new CreateProfileViewModel_Factory(authRepositoryProvider, userRepositoryProvider);
  }

  public static CreateProfileViewModel newInstance(AuthRepository authRepository,
      UserRepository userRepository) {
    return new CreateProfileViewModel(authRepository, userRepository);
  }
}
