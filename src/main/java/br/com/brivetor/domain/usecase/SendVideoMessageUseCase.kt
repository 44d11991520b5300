package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.repository.ChatRepository
import javax.inject.Inject
import kotlin.Result

/**
 * Bytes and duration are forwarded unchanged; an omitted duration is sent as 0.
 */
class SendVideoMessageUseCase @Inject constructor(
    private val chatRepository: ChatRepository
) {
    /**
     * Sends a video message to the given match.
     *
     * @param videoBytes The video bytes.
     * @param durationSec Duration in seconds.
     */
    suspend operator fun invoke(
        matchId: String,
        senderId: String,
        videoBytes: ByteArray,
        durationSec: Int = 0
    ): Result<Unit> = chatRepository.sendVideoMessage(matchId, senderId, videoBytes, durationSec)
}
