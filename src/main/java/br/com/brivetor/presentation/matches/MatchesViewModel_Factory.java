/*
 * Builds MatchesViewModel instances for Dagger. The factory keeps one Provider for each of the
 * three repositories. Each get() call asks every provider for a value and passes the three to the
 * constructor through newInstance. create() only wraps the providers, and newInstance lets code
 * that already holds the repositories build the view model directly.
 */
package br.com.brivetor.presentation.matches;

import br.com.brivetor.domain.repository.AuthRepository;
import br.com.brivetor.domain.repository.SwipeRepository;
import br.com.brivetor.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchesViewModel_Factory implements Factory<MatchesViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SwipeRepository> swipeRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MatchesViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SwipeRepository> swipeRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.swipeRepositoryProvider = swipeRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MatchesViewModel get() {
    // Each call builds a new view model, and the providers are queried in constructor order: auth,
    // then swipe, then user.
    return newInstance(authRepositoryProvider.get(), swipeRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static MatchesViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SwipeRepository> swipeRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MatchesViewModel_Factory(authRepositoryProvider, swipeRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Static, so it needs no factory instance or providers, only the three repositories.
   */
  public static MatchesViewModel newInstance(AuthRepository authRepository,
      SwipeRepository swipeRepository, UserRepository userRepository) {
    return new MatchesViewModel(authRepository, swipeRepository, userRepository);
  }
}
