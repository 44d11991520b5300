/*
 * Produces RecordSwipeUseCase objects for Dagger. The stored SwipeRepository provider is asked
 * once per get call, and its result goes straight into a new use case through newInstance. Other
 * code can also call newInstance directly with a repository it already holds.
 */
package br.com.brivetor.domain.usecase;

import br.com.brivetor.domain.repository.SwipeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordSwipeUseCase_Factory implements Factory<RecordSwipeUseCase> {
  private final Provider<SwipeRepository> swipeRepositoryProvider;

  public RecordSwipeUseCase_Factory(Provider<SwipeRepository> swipeRepositoryProvider) {
    this.swipeRepositoryProvider = swipeRepositoryProvider;
  }

  @Override
  public RecordSwipeUseCase get() {
    return newInstance(swipeRepositoryProvider.get());
  }

  public static RecordSwipeUseCase_Factory create(
      Provider<SwipeRepository> swipeRepositoryProvider) {
    return new RecordSwipeUseCase_Factory(swipeRepositoryProvider);
  }

  public static RecordSwipeUseCase newInstance(SwipeRepository swipeRepository) {
    return new RecordSwipeUseCase(swipeRepository);
  }
}
