/*
 * Holds a match between users, its latest message and typing state; createdAt defaults to
 * construction time and lastMessageAt to zero.
 */
package br.com.brivetor.domain.model

data class Match(
    val id: String = "",
    val userIds: List<String> = emptyList(),
    val createdAt: Long = System.currentTimeMillis(),
    val lastMessage: String = "",
    val lastMessageAt: Long = 0L,
    val isTyping: Boolean = false,
    val typingUid: String = "",
    val typingName: String = "",
    val otherUser: User? = null
)
