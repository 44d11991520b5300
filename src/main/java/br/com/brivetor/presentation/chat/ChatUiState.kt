package br.com.brivetor.presentation.chat

import br.com.brivetor.domain.model.Message
import br.com.brivetor.domain.model.User

/**
 * Every field has a default, so ChatUiState() gives the starting state: no messages, no current
 * user, and no message or error.
 */
data class ChatUiState(
    val messages: List<Message> = emptyList(),
    val inputText: String = "",
    val isSending: Boolean = false,
    val isOtherTyping: Boolean = false,       // other user is typing
    val typingUserName: String = "",          // who is typing
    val currentUid: String = "",
    val currentUser: User? = null,
    val isGiftPickerVisible: Boolean = false, // Show gift picker
    val isDatePlannerVisible: Boolean = false,// Show date planner
    val hasAntiGhostingAlert: Boolean = false,
    val message: String? = null,
    val error: String? = null
)
