/*
 * Stores and reads chat data for a match in Firestore. Each message is a document under
 * matches/{matchId}/messages, and the match document itself holds the lastMessage summary and the
 * typing fields. The observers wrap Firestore snapshot listeners in callbackFlow, map documents to
 * Message with defaults for missing fields, and remove the listener when collection stops. Every
 * send method first creates a message document with a generated ID, then updates the match
 * summary, and turns any exception into Result.failure. The media senders first try a timed
 * Storage upload and fall back to embedding the bytes as a base64 data URI.
 */
package br.com.brivetor.data.repository

import android.util.Base64
import br.com.brivetor.domain.model.Gift
import br.com.brivetor.domain.model.Message
import br.com.brivetor.domain.model.MessageType
import br.com.brivetor.domain.repository.ChatRepository
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await
import com.google.firebase.firestore.FirebaseFirestore

/**
 * One instance shares the injected Firestore and Storage clients and keeps no other state of its
 * own.
 */
@Singleton
class ChatRepositoryImpl @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val storage: FirebaseStorage
) : ChatRepository {

    /**
     * Emits the whole ordered message list on every snapshot, not per-change deltas, so collectors
     * get a fresh list whenever any message is added or updated, including when markMessagesAsRead
     * flips read flags.
     */
    override fun observeMessages(matchId: String): Flow<List<Message>> = callbackFlow {
        val listener = firestore.collection(MATCHES).document(matchId)
            .collection(MESSAGES)
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snap, error ->
                if (error != null) { trySend(emptyList()); return@addSnapshotListener }
                // A listener error emits an empty list instead of closing the flow, so collectors
                // see an empty chat rather than an exception; a null snapshot also maps to an
                // empty list.
                val messages = snap?.documents?.map { doc ->
                    val typeStr = doc.getString("type") ?: MessageType.TEXT.name
                    // A missing type, or a stored type string that names no MessageType constant,
                    // falls back to TEXT so the record still renders as text.
                    val type = try { MessageType.valueOf(typeStr) } catch (e: Exception) { MessageType.TEXT }
                    // Missing fields default to empty strings, zero durations, createdAt 0 and
                    // unread; media, place and gift fields stay null when absent.
                    Message(
                        id = doc.id,
                        matchId = matchId,
                        senderId = doc.getString("senderId") ?: "",
                        text = doc.getString("text") ?: "",
                        imageUrl = doc.getString("imageUrl"),
                        videoUrl = doc.getString("videoUrl"),
                        videoDurationSec = doc.getLong("videoDurationSec")?.toInt() ?: 0,
                        audioUrl = doc.getString("audioUrl"),
                        audioDurationSec = doc.getLong("audioDurationSec")?.toInt() ?: 0,
                        datePlaceName = doc.getString("datePlaceName"),
                        datePlaceType = doc.getString("datePlaceType"),
                        datePlaceAddress = doc.getString("datePlaceAddress"),
                        giftId = doc.getString("giftId"),
                        giftName = doc.getString("giftName"),
                        giftIcon = doc.getString("giftIcon"),
                        type = type,
                        createdAt = doc.getLong("createdAt") ?: 0L,
                        read = doc.getBoolean("read") ?: false
                    )
                } ?: emptyList()
                // trySend is used because the listener callback cannot suspend.
                trySend(messages)
            }
        // awaitClose keeps the producer alive until the collector cancels, then detaches the
        // Firestore listener.
        awaitClose { listener.remove() }
    }

    /**
     * Writes the message and then the match summary as two separate awaits rather than one batch;
     * if the summary update throws, the message is already stored yet the result is a failure.
     */
    override suspend fun sendMessage(matchId: String, senderId: String, text: String): Result<Unit> {
        return try {
            // Calling document() with no path generates a new ID locally, and that ID is also
            // copied into the id field.
            val msgRef = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES).document()
            val msg = mapOf(
                "id" to msgRef.id,
                "senderId" to senderId,
                "text" to text,
                "type" to MessageType.TEXT.name,
                "createdAt" to System.currentTimeMillis(),
                "read" to false
            )
            msgRef.set(msg).await()
            // lastMessageAt takes its own clock reading, so it can be a few milliseconds later
            // than the message's createdAt.
            firestore.collection(MATCHES).document(matchId)
                .update(mapOf("lastMessage" to text, "lastMessageAt" to System.currentTimeMillis()))
                .await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Uploads to chat_images/{matchId}/{millis}.jpg and reads back the download URL, then stores
     * the message; lastMessage shows a fixed photo label rather than the URL.
     */
    override suspend fun sendImageMessage(matchId: String, senderId: String, imageBytes: ByteArray): Result<Unit> {
        return try {
            // Tenta upload no Storage com timeout curto — se falhar usa base64 direto
            val imageUrl: String? = try {
                // withTimeoutOrNull yields null after 6000 ms, and the surrounding catch turns any
                // upload or URL error into null as well, so both cases lead to the base64
                // fallback.
                withTimeoutOrNull(6000L) {
                    val ref = storage.reference.child("$CHAT_IMAGES_PATH/$matchId/${System.currentTimeMillis()}.jpg")
                    ref.putBytes(imageBytes).await()
                    ref.downloadUrl.await().toString()
                }
            } catch (e: Exception) { null }

            // NO_WRAP keeps the base64 free of line breaks, so the data URI is one continuous
            // string; it is saved in imageUrl exactly where a download URL would go, so readers
            // must accept both forms.
            val finalUrl = imageUrl ?: run {
                val b64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
                "data:image/jpeg;base64,$b64"
            }

            val msgRef = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES).document()
            val msg = mapOf(
                "id" to msgRef.id,
                "senderId" to senderId,
                "text" to "📷 Foto",
                "imageUrl" to finalUrl,
                "type" to MessageType.IMAGE.name,
                "createdAt" to System.currentTimeMillis(),
                "read" to false
            )
            msgRef.set(msg).await()
            firestore.collection(MATCHES).document(matchId)
                .update(mapOf("lastMessage" to "📷 Foto", "lastMessageAt" to System.currentTimeMillis()))
                .await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Follows the same upload-then-fallback flow as images, but allows 15000 ms for the upload and
     * builds the chat_videos path from a literal rather than a constant.
     */
    override suspend fun sendVideoMessage(matchId: String, senderId: String, videoBytes: ByteArray, durationSec: Int): Result<Unit> {
        return try {
            val videoUrl: String? = try {
                withTimeoutOrNull(15000L) {
                    val ref = storage.reference.child("chat_videos/$matchId/${System.currentTimeMillis()}.mp4")
                    ref.putBytes(videoBytes).await()
                    ref.downloadUrl.await().toString()
                }
            } catch (e: Exception) { null }

            val finalUrl = videoUrl ?: run {
                val b64 = Base64.encodeToString(videoBytes, Base64.NO_WRAP)
                "data:video/mp4;base64,$b64"
            }

            val msgRef = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES).document()
            val previewText = "🎥 Vídeo"
            // videoDurationSec is stored as the caller's Int; observeMessages reads it back with
            // getLong and toInt, and a missing value becomes 0.
            val msg = mapOf(
                "id" to msgRef.id,
                "senderId" to senderId,
                "text" to previewText,
                "videoUrl" to finalUrl,
                "videoDurationSec" to durationSec,
                "type" to MessageType.VIDEO.name,
                "createdAt" to System.currentTimeMillis(),
                "read" to false
            )
            msgRef.set(msg).await()
            firestore.collection(MATCHES).document(matchId)
                .update(mapOf("lastMessage" to previewText, "lastMessageAt" to System.currentTimeMillis()))
                .await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Follows the same flow with a 6000 ms limit, .m4a files under chat_audios, and an audio/mp4
     * data URI as the fallback.
     */
    override suspend fun sendAudioMessage(matchId: String, senderId: String, audioBytes: ByteArray, durationSec: Int): Result<Unit> {
        return try {
            val audioUrl: String? = try {
                withTimeoutOrNull(6000L) {
                    val ref = storage.reference.child("chat_audios/$matchId/${System.currentTimeMillis()}.m4a")
                    ref.putBytes(audioBytes).await()
                    ref.downloadUrl.await().toString()
                }
            } catch (e: Exception) { null }

            val finalUrl = audioUrl ?: run {
                val b64 = Base64.encodeToString(audioBytes, Base64.NO_WRAP)
                "data:audio/mp4;base64,$b64"
            }

            val msgRef = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES).document()
            // The preview embeds the duration, e.g. durationSec 12 gives "🎙️ Mensagem de voz
            // (12s)"; that one string serves as both the message text and lastMessage.
            val previewText = "🎙️ Mensagem de voz (${durationSec}s)"
            val msg = mapOf(
                "id" to msgRef.id,
                "senderId" to senderId,
                "text" to previewText,
                "audioUrl" to finalUrl,
                "audioDurationSec" to durationSec,
                "type" to MessageType.AUDIO.name,
                "createdAt" to System.currentTimeMillis(),
                "read" to false
            )
            msgRef.set(msg).await()
            firestore.collection(MATCHES).document(matchId)
                .update(mapOf("lastMessage" to previewText, "lastMessageAt" to System.currentTimeMillis()))
                .await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    override suspend fun sendDateInvite(matchId: String, senderId: String, placeName: String, placeType: String, address: String, messageText: String): Result<Unit> {
        return try {
            val msgRef = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES).document()
            val previewText = "📍 Convite: $placeName"
            // The summary always uses the place-based preview, while the bubble text is the
            // caller's message or, when that is blank or whitespace only, a default sentence
            // naming the place; for example, placeName "Café X" with messageText "  " stores the
            // default sentence.
            val displayText = if (messageText.isBlank()) "Bora marcar esse encontro no $placeName? 😊" else messageText
            val msg = mapOf(
                "id" to msgRef.id,
                "senderId" to senderId,
                "text" to displayText,
                "datePlaceName" to placeName,
                "datePlaceType" to placeType,
                "datePlaceAddress" to address,
                "type" to MessageType.DATE_INVITE.name,
                "createdAt" to System.currentTimeMillis(),
                "read" to false
            )
            msgRef.set(msg).await()
            firestore.collection(MATCHES).document(matchId)
                .update(mapOf("lastMessage" to previewText, "lastMessageAt" to System.currentTimeMillis()))
                .await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Copies the gift's id, name and icon into the message so it can render without looking up the
     * gift; the bubble text and the lastMessage summary are two differently worded strings.
     */
    override suspend fun sendGiftMessage(matchId: String, senderId: String, gift: Gift): Result<Unit> {
        return try {
            val msgRef = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES).document()
            val msg = mapOf(
                "id" to msgRef.id,
                "senderId" to senderId,
                "text" to "${gift.icon} Enviau um presente: ${gift.name}",
                "giftId" to gift.id,
                "giftName" to gift.name,
                "giftIcon" to gift.icon,
                "type" to MessageType.GIFT.name,
                "createdAt" to System.currentTimeMillis(),
                "read" to false
            )
            msgRef.set(msg).await()
            firestore.collection(MATCHES).document(matchId)
                .update(mapOf("lastMessage" to "${gift.icon} Presente: ${gift.name}", "lastMessageAt" to System.currentTimeMillis()))
                .await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Marks as read each message in the match that is still unread and was sent by someone other
     * than currentUid; the query runs once, so messages that arrive afterwards stay unread until
     * the next call.
     */
    override suspend fun markMessagesAsRead(matchId: String, currentUid: String): Result<Unit> {
        return try {
            val unreadMsgs = firestore.collection(MATCHES).document(matchId)
                .collection(MESSAGES)
                .whereEqualTo("read", false)
                .whereNotEqualTo("senderId", currentUid)
                .get().await()

            // All updates go into one batch, so they commit together or not at all; when the query
            // returns nothing, the loop adds nothing and the commit writes nothing.
            val batch = firestore.batch()
            for (doc in unreadMsgs.documents) {
                batch.update(doc.reference, "read", true)
            }
            batch.commit().await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Reads typing state from fields on the match document itself, not from the messages
     * subcollection, and emits a pair of showTyping and the typist's name.
     */
    override fun observeMatchTyping(matchId: String, currentUid: String): Flow<Pair<Boolean, String>> = callbackFlow {
        val ref = firestore.collection(MATCHES).document(matchId)
        val listener = ref.addSnapshotListener { snap, err ->
            if (err != null || snap == null || !snap.exists()) { trySend(Pair(false, "")); return@addSnapshotListener }
            // An error, a null snapshot or a missing match document emits not-typing with an empty
            // name.
            val isTyping = snap.getBoolean("isTyping") ?: false
            val typingUid = snap.getString("typingUid") ?: ""
            val typingName = snap.getString("typingName") ?: ""
            // Typing shows only when the flag is set and typingUid names someone other than the
            // caller: isTyping true with typingUid equal to currentUid emits false, so users never
            // see their own indicator. The name is passed through even when the flag is false.
            trySend(Pair(isTyping && typingUid.isNotBlank() && typingUid != currentUid, typingName))
        }
        awaitClose { listener.remove() }
    }

    /**
     * Holds the Firestore collection names and the image Storage folder; the video and audio
     * folders are written inline in their methods.
     */
    companion object {
        private const val MATCHES = "matches"
        private const val MESSAGES = "messages"
        private const val CHAT_IMAGES_PATH = "chat_images"
    }
}
