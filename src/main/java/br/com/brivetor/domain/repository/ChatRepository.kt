/*
 * Declares the chat contract for a single match. A Flow streams the match's message list, and each
 * send call for text, gifts, audio, images, video or date invites returns a Result<Unit> so
 * failure comes back as a value. Media is passed as raw bytes.
 */
package br.com.brivetor.domain.repository

import br.com.brivetor.domain.model.Gift
import br.com.brivetor.domain.model.Message
import kotlinx.coroutines.flow.Flow

interface ChatRepository {
    fun observeMessages(matchId: String): Flow<List<Message>>
    suspend fun sendMessage(matchId: String, senderId: String, text: String): Result<Unit>
    suspend fun sendGiftMessage(matchId: String, senderId: String, gift: Gift): Result<Unit>
    suspend fun markMessagesAsRead(matchId: String, currentUid: String): Result<Unit>
    fun observeMatchTyping(matchId: String, currentUid: String): Flow<Pair<Boolean, String>>
    suspend fun sendAudioMessage(matchId: String, senderId: String, audioBytes: ByteArray, durationSec: Int): Result<Unit>
    suspend fun sendImageMessage(matchId: String, senderId: String, imageBytes: ByteArray): Result<Unit>
    /**
     * Only the video call gives durationSec a default of 0, so callers sending audio must always
     * pass a duration.
     */
    suspend fun sendVideoMessage(matchId: String, senderId: String, videoBytes: ByteArray, durationSec: Int = 0): Result<Unit>
    suspend fun sendDateInvite(matchId: String, senderId: String, placeName: String, placeType: String, address: String, messageText: String): Result<Unit>
}
