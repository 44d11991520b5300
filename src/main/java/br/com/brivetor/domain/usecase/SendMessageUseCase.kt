/*
 * Checks chat text and passes it, trimmed, to the chat repository for the given match and sender.
 */
package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.repository.ChatRepository
import javax.inject.Inject
import kotlin.Result

class SendMessageUseCase @Inject constructor(
    private val chatRepository: ChatRepository
) {
    suspend operator fun invoke(matchId: String, senderId: String, text: String): Result<Unit> {
        if (text.isBlank()) {
            // Blank input, such as spaces only, fails here without calling the repository.
            return Result.failure(IllegalArgumentException("Message cannot be empty"))
        }
        return chatRepository.sendMessage(matchId, senderId, text.trim())
    }
}
