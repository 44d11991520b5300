/*
 * Passes a match id to ChatRepository.observeMessages and returns its flow unchanged, so callers
 * depend on this use case rather than on the repository.
 */
package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.model.Message
import br.com.brivetor.domain.repository.ChatRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveMessagesUseCase @Inject constructor(
    private val chatRepository: ChatRepository
) {
    /**
     * Emits the whole message list of the match on every change, oldest first.
     */
    operator fun invoke(matchId: String): Flow<List<Message>> = chatRepository.observeMessages(matchId)
}
