/*
 * Builds PremiumViewModel for Dagger from two providers, one for the user repository and one for
 * the auth repository. get() pulls one value from each and hands both to newInstance, which calls
 * the constructor. create() just wraps the providers.
 */
package br.com.brivetor.presentation.premium;

import br.com.brivetor.domain.repository.AuthRepository;
import br.com.brivetor.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PremiumViewModel_Factory implements Factory<PremiumViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public PremiumViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public PremiumViewModel get() {
    // Argument order follows the constructor: user repository first, then auth. This is the
    // reverse of the field declaration order used by the matches factory.
    return newInstance(userRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static PremiumViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new PremiumViewModel_Factory(userRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Static, so it can be called without providers when both repositories are already at hand.
   */
  public static PremiumViewModel newInstance(
      UserRepository userRepository, AuthRepository authRepository) {
    return new PremiumViewModel(userRepository, authRepository);
  }
}
