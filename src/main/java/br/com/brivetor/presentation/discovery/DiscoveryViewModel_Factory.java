/*
 * Builds DiscoveryViewModel instances from five providers: two repositories, the discovery feed
 * and swipe-recording use cases, and a FakeDataSeeder. The constructor stores the providers. get()
 * draws one value from each provider and passes them to newInstance, and create() is a static
 * wrapper around the constructor.
 */
package br.com.brivetor.presentation.discovery;

import br.com.brivetor.data.util.FakeDataSeeder;
import br.com.brivetor.domain.repository.AuthRepository;
import br.com.brivetor.domain.repository.UserRepository;
import br.com.brivetor.domain.usecase.GetDiscoveryFeedUseCase;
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
public final class DiscoveryViewModel_Factory implements Factory<DiscoveryViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GetDiscoveryFeedUseCase> getDiscoveryFeedProvider;

  private final Provider<RecordSwipeUseCase> recordSwipeProvider;

  // This provider is asked on every get(), like the other four, so its binding must resolve
  // whenever a DiscoveryViewModel is built.
  private final Provider<FakeDataSeeder> fakeDataSeederProvider;

  public DiscoveryViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GetDiscoveryFeedUseCase> getDiscoveryFeedProvider,
      Provider<RecordSwipeUseCase> recordSwipeProvider,
      Provider<FakeDataSeeder> fakeDataSeederProvider) {
    // The providers are stored as given, without null checks.
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.getDiscoveryFeedProvider = getDiscoveryFeedProvider;
    this.recordSwipeProvider = recordSwipeProvider;
    this.fakeDataSeederProvider = fakeDataSeederProvider;
  }

  @Override
  public DiscoveryViewModel get() {
    // Returns a new DiscoveryViewModel on each call. The providers are queried left to right, so
    // one that throws prevents the later ones from being asked.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get(), getDiscoveryFeedProvider.get(), recordSwipeProvider.get(), fakeDataSeederProvider.get());
  }

  public static DiscoveryViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GetDiscoveryFeedUseCase> getDiscoveryFeedProvider,
      Provider<RecordSwipeUseCase> recordSwipeProvider,
      Provider<FakeDataSeeder> fakeDataSeederProvider) {
    return new DiscoveryViewModel_Factory(authRepositoryProvider, userRepositoryProvider, getDiscoveryFeedProvider, recordSwipeProvider, fakeDataSeederProvider);
  }

  public static DiscoveryViewModel newInstance(AuthRepository authRepository,
      UserRepository userRepository, GetDiscoveryFeedUseCase getDiscoveryFeed,
      RecordSwipeUseCase recordSwipe, FakeDataSeeder fakeDataSeeder) {
    // All five parameter types differ, so an argument order that disagrees with the
    // DiscoveryViewModel constructor fails to compile.
    return new DiscoveryViewModel(authRepository, userRepository, getDiscoveryFeed, recordSwipe, fakeDataSeeder);
  }
}
