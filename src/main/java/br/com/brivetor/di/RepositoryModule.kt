/*
 * Tells Hilt which implementation to supply for each repository interface. @Binds only aliases the
 * interface to the class. The class's @Inject constructor builds it, and the class's own scope
 * decides sharing, so AuthRepositoryImpl, marked @Singleton, is one instance app-wide.
 */
package br.com.brivetor.di

import br.com.brivetor.data.repository.AuthRepositoryImpl
import br.com.brivetor.data.repository.ChatRepositoryImpl
import br.com.brivetor.data.repository.SwipeRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.ChatRepository
import br.com.brivetor.domain.repository.SwipeRepository
import br.com.brivetor.domain.repository.UserRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    abstract fun bindUserRepository(impl: UserRepositoryImpl): UserRepository

    @Binds
    abstract fun bindChatRepository(impl: ChatRepositoryImpl): ChatRepository

    @Binds
    abstract fun bindSwipeRepository(impl: SwipeRepositoryImpl): SwipeRepository
}
