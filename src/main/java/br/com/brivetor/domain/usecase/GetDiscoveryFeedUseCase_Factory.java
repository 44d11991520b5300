/*
 * Assembles GetDiscoveryFeedUseCase from a UserRepository and a SwipeRepository for Dagger. The
 * factory holds only the two providers. get resolves both and passes them to newInstance, which
 * calls the use case constructor directly. Each get therefore returns a new use case built on
 * whatever repositories the providers return at that moment.
 */
package br.com.brivetor.domain.usecase;

import br.com.brivetor.domain.repository.SwipeRepository;
import br.com.brivetor.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDiscoveryFeedUseCase_Factory implements Factory<GetDiscoveryFeedUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SwipeRepository> swipeRepositoryProvider;

  public GetDiscoveryFeedUseCase_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<SwipeRepository> swipeRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.swipeRepositoryProvider = swipeRepositoryProvider;
  }

  @Override
  public GetDiscoveryFeedUseCase get() {
    // The arguments must follow the constructor's order: user repository first, swipe repository
    // second.
    return newInstance(userRepositoryProvider.get(), swipeRepositoryProvider.get());
  }

  public static GetDiscoveryFeedUseCase_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SwipeRepository> swipeRepositoryProvider) {
    return new GetDiscoveryFeedUseCase_Factory(userRepositoryProvider, swipeRepositoryProvider);
  }

  public static GetDiscoveryFeedUseCase newInstance(UserRepository userRepository,
      SwipeRepository swipeRepository) {
    return new GetDiscoveryFeedUseCase(userRepository, swipeRepository);
  }
}
