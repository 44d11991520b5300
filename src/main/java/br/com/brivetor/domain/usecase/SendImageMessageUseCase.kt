/*
 * Sends an image in a match's chat by passing the raw bytes to the chat repository and returning
 * its Result unchanged.
 */
package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.repository.ChatRepository
import javax.inject.Inject

class SendImageMessageUseCase @Inject constructor(
    private val chatRepository: ChatRepository
) {
    suspend operator fun invoke(matchId: String, senderId: String, imageBytes: ByteArray): Result<Unit> {
        return chatRepository.sendImageMessage(matchId, senderId, imageBytes)
    }
}
