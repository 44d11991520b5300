/*
 * A single flat record for every kind of chat message in a match. Text, image, video, voice,
 * date-place and gift fields sit side by side, and the type field tags which kind the message is.
 */
package br.com.brivetor.domain.model

/**
 * Every parameter has a default, so an empty construction gives an unread TEXT message. Its
 * createdAt is the clock time in milliseconds at construction, and both durations are zero
 * seconds.
 */
data class Message(
    val id: String = "",
    val matchId: String = "",
    val senderId: String = "",
    val text: String = "",
    val imageUrl: String? = null,          // foto por URL
    val videoUrl: String? = null,          // vídeo por URL
    val videoDurationSec: Int = 0,
    val audioUrl: String? = null,          // mensagem de voz
    val audioDurationSec: Int = 0,
    val datePlaceName: String? = null,     // convite de encontro
    val datePlaceType: String? = null,
    val datePlaceAddress: String? = null,
    val giftId: String? = null,
    val giftName: String? = null,
    val giftIcon: String? = null,
    val type: MessageType = MessageType.TEXT,
    val createdAt: Long = System.currentTimeMillis(),
    val read: Boolean = false
)
