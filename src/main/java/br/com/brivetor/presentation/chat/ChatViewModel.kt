/*
 * Holds the state of one chat screen as a single ChatUiState stream and turns user actions into
 * repository and use-case calls. On construction it reads the signed-in uid and starts observing
 * that user's profile. loadChat then starts two collectors, one for the other participant's typing
 * and one for the message list, and cancels the collectors of any previous match. Each send action
 * checks its input, sets isSending and clears the anti-ghosting flag, then reports failures
 * through errorMessage and some successes through toastMessage. Successful text, voice, image and
 * video sends also fire a background HTTP GET at an agent endpoint for the match.
 */
package br.com.brivetor.presentation.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.data.util.ApiConfig
import br.com.brivetor.domain.model.Gift
import br.com.brivetor.domain.model.Message
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.ChatRepository
import br.com.brivetor.domain.repository.UserRepository
import br.com.brivetor.domain.usecase.ObserveMessagesUseCase
import br.com.brivetor.domain.usecase.SendGiftMessageUseCase
import br.com.brivetor.domain.usecase.SendImageMessageUseCase
import br.com.brivetor.domain.usecase.SendMessageUseCase
import br.com.brivetor.domain.usecase.SendVideoMessageUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Single immutable snapshot rendered by the chat screen; every change goes through copy inside
 * _uiState.update, so fields not named in a copy keep their previous value. toastMessage and
 * errorMessage stay set until clearToast nulls both.
 */
data class ChatUiState(
    val messages: List<Message> = emptyList(),
    val inputText: String = "",
    val isSending: Boolean = false,
    val isTyping: Boolean = false,
    val typingUserName: String? = null,
    val currentUid: String = "",
    val currentUser: User? = null,
    val showGiftPicker: Boolean = false,
    val showDatePlanner: Boolean = false,
    val antiGhostingActive: Boolean = false,
    val toastMessage: String? = null,
    val errorMessage: String? = null
)

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val chatRepository: ChatRepository,
    private val observeMessages: ObserveMessagesUseCase,
    private val sendMessageUseCase: SendMessageUseCase,
    private val sendImageMessageUseCase: SendImageMessageUseCase,
    private val sendVideoMessageUseCase: SendVideoMessageUseCase,
    private val sendGiftMessageUseCase: SendGiftMessageUseCase
) : ViewModel() {

    /**
     * Only this class writes the state; the screen reads the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    /**
     * Match whose chat is shown and the target of every send. Because it starts empty, a call of
     * loadChat with an empty id returns at once and starts no collectors.
     */
    private var currentMatchId: String = ""
    /**
     * Handles to the two collectors started by loadChat, kept so that switching to another match
     * cancels the old ones before new ones start.
     */
    private var typingJob: Job? = null
    private var messagesJob: Job? = null

    init {
        // With no signed-in user the uid is empty; every send method then returns before doing
        // anything, and loadCurrentUser skips profile observation.
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: ""
        _uiState.update { it.copy(currentUid = uid) }
        loadCurrentUser(uid)
    }

    private fun loadCurrentUser(uid: String) {
        if (uid.isBlank()) return
        viewModelScope.launch {
            // Keeps currentUser live for the whole ViewModel lifetime; the messages collector
            // reads its privacy flags on each emission.
            userRepository.observeUser(uid).collect { user ->
                _uiState.update { it.copy(currentUser = user) }
            }
        }
    }

    fun loadChat(matchId: String) {
        // Repeated calls for the same match keep the existing collectors instead of restarting
        // them.
        if (currentMatchId == matchId) return
        currentMatchId = matchId

        // Observe typing indicator of the other participant
        typingJob?.cancel()
        typingJob = viewModelScope.launch {
            // The current uid is passed so the repository can report the other participant's
            // typing; each emitted pair gives the typing flag and the name to show.
            chatRepository.observeMatchTyping(matchId, _uiState.value.currentUid)
                .collect { (isTyping, senderName) ->
                    _uiState.update {
                        it.copy(
                            isTyping = isTyping,
                            typingUserName = senderName
                        )
                    }
                }
        }

        // Observe messages and handle Anti-Ghosting tracking; as with typing, the previous match's
        // collector is cancelled first.
        messagesJob?.cancel()
        messagesJob = viewModelScope.launch {
            observeMessages(matchId).collect { messages ->
                val uid = _uiState.value.currentUid
                val user = _uiState.value.currentUser

                // Anti-ghosting check: last message is at least 48 hours old and alerts are not disabled
                val lastMessage = messages.lastOrNull()
                val includeAntiGhosting = if (lastMessage != null) {
                    // A last message created 50 hours ago gives a difference of 180,000,000 ms,
                    // which meets the 172,800,000 ms threshold, so the chat counts as stale; at 47
                    // hours (169,200,000 ms) it does not. The check runs only when the message
                    // list emits, not on a timer.
                    val timeDiff = System.currentTimeMillis() - lastMessage.createdAt
                    val hours48 = 48L * 60L * 60L * 1000L
                    val isStale = timeDiff >= hours48
                    // A null user or a null flag counts as enabled; only an explicit false turns
                    // the alert off.
                    isStale && (user?.antiGhostingAlertsEnabled != false)
                } else {
                    false
                }

                _uiState.update {
                    it.copy(
                        messages = messages,
                        antiGhostingActive = includeAntiGhosting
                    )
                }

                // Mark messages as read if read receipts are enabled
                if (uid.isNotBlank() && user?.readReceiptsEnabled != false) {
                    val unreadFromOthers = messages.any { !it.read && it.senderId != uid }
                    if (unreadFromOthers) {
                        chatRepository.markMessagesAsRead(matchId, uid)
                    }
                }
            }
        }
    }

    fun onInputChange(text: String) {
        _uiState.update { it.copy(inputText = text) }
    }

    fun sendMessage() {
        // Trimming means whitespace-only input is never sent, and the trimmed text is what gets
        // restored on failure.
        val text = _uiState.value.inputText.trim()
        val uid = _uiState.value.currentUid
        if (text.isBlank() || uid.isBlank()) return

        viewModelScope.launch {
            // The input is cleared before the send result is known. A failure puts the text back
            // with the error.
            _uiState.update { it.copy(inputText = "", isSending = true, antiGhostingActive = false) }
            val result = sendMessageUseCase(currentMatchId, uid, text)
            _uiState.update { it.copy(isSending = false) }
            result.onFailure { error ->
                _uiState.update { it.copy(inputText = text, errorMessage = "Erro ao enviar mensagem: ${error.message}") }
            }
            // Only a successful send asks for an agent reply.
            if (result.isSuccess) {
                triggerAgentReply(currentMatchId)
            }
        }
    }

    /**
     * Fire-and-forget ping that runs on the IO dispatcher, so the blocking HttpURLConnection calls
     * stay off the main thread; its outcome never reaches the UI state.
     */
    private fun triggerAgentReply(matchId: String) {
        if (matchId.isBlank()) return

        viewModelScope.launch(Dispatchers.IO) {
            // Primary endpoint
            val primaryEndpoint = ApiConfig.getCronAgentsUrl(matchId, false)

            // Fallback endpoint
            val fallbackEndpoint = ApiConfig.getCronAgentsUrl(matchId, true)

            var success = false

            // First try primary endpoint
            try {
                val url = URL(primaryEndpoint)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 3000
                conn.readTimeout = 8000
                // Reading responseCode is what sends the request and waits for the reply, within 3
                // s to connect and 8 s to read.
                val code = conn.responseCode
                conn.disconnect()
                // Any 2xx status counts as success; a 3xx, 4xx or 5xx status, like an exception,
                // falls through to the fallback request.
                if (code in 200..299) {
                    success = true
                }
            } catch (e: Exception) {
                // Ignore and try secondary
            }

            // If primary failed, try secondary
            if (!success) {
                try {
                    val url = URL(fallbackEndpoint)
                    val conn = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "GET"
                    conn.connectTimeout = 3000
                    conn.readTimeout = 8000
                    // The fallback's status code is read only to perform the request; its value is
                    // discarded.
                    conn.responseCode
                    conn.disconnect()
                } catch (e: Exception) {
                    // Swallow fallback failure
                }
            }
        }
    }

    /**
     * Voice notes go straight to the repository rather than through a use case; success shows a
     * toast and pings the agent.
     */
    fun sendVoiceNote(audioBytes: ByteArray, durationSec: Int) {
        val uid = _uiState.value.currentUid
        if (uid.isBlank() || audioBytes.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true, antiGhostingActive = false) }
            val result = chatRepository.sendAudioMessage(currentMatchId, uid, audioBytes, durationSec)
            result.fold(
                onSuccess = {
                    _uiState.update { it.copy(isSending = false, toastMessage = "🎙️ Mensagem de voz enviada!") }
                    triggerAgentReply(currentMatchId)
                },
                onFailure = { error -> _uiState.update { it.copy(isSending = false, errorMessage = "Erro ao enviar áudio: ${error.message}") } }
            )
        }
    }

    /**
     * The planner is closed in the same update that sets isSending, so it disappears before the
     * result arrives. Date invites do not ping the agent.
     */
    fun sendDateInvite(placeName: String, placeType: String, address: String, inviteText: String) {
        val uid = _uiState.value.currentUid
        if (uid.isBlank()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true, showDatePlanner = false, antiGhostingActive = false) }
            val result = chatRepository.sendDateInvite(currentMatchId, uid, placeName, placeType, address, inviteText)
            result.fold(
                onSuccess = { _uiState.update { it.copy(isSending = false, toastMessage = "📍 Convite de encontro enviado!") } },
                onFailure = { error -> _uiState.update { it.copy(isSending = false, errorMessage = "Erro ao enviar convite: ${error.message}") } }
            )
        }
    }

    /**
     * Empty byte arrays are rejected before any state change, so the sending flag is never set for
     * them.
     */
    fun sendImage(imageBytes: ByteArray) {
        val uid = _uiState.value.currentUid
        if (uid.isBlank() || imageBytes.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true, antiGhostingActive = false) }
            val result = sendImageMessageUseCase(currentMatchId, uid, imageBytes)
            result.fold(
                onSuccess = {
                    _uiState.update { it.copy(isSending = false, toastMessage = "📷 Foto enviada com sucesso!") }
                    triggerAgentReply(currentMatchId)
                },
                onFailure = { error ->
                    _uiState.update { it.copy(isSending = false, errorMessage = "Erro ao enviar foto: ${error.message}") }
                }
            )
        }
    }

    /**
     * durationSec defaults to 0 when the caller has no length to pass.
     */
    fun sendVideo(videoBytes: ByteArray, durationSec: Int = 0) {
        val uid = _uiState.value.currentUid
        if (uid.isBlank() || videoBytes.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true, antiGhostingActive = false) }
            val result = sendVideoMessageUseCase(currentMatchId, uid, videoBytes, durationSec)
            result.fold(
                onSuccess = {
                    _uiState.update { it.copy(isSending = false, toastMessage = "🎥 Vídeo enviado com sucesso!") }
                    triggerAgentReply(currentMatchId)
                },
                onFailure = { error ->
                    _uiState.update { it.copy(isSending = false, errorMessage = "Erro ao enviar vídeo: ${error.message}") }
                }
            )
        }
    }

    fun sendGift(gift: Gift) {
        val uid = _uiState.value.currentUid
        if (uid.isBlank()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true, showGiftPicker = false, antiGhostingActive = false) }
            val result = sendGiftMessageUseCase(currentMatchId, uid, gift)
            result.fold(
                onSuccess = { success ->
                    if (success) {
                        _uiState.update { it.copy(isSending = false, toastMessage = "Presente ${gift.name} enviado!") }
                    } else {
                        _uiState.update { it.copy(isSending = false, errorMessage = "Moedas insuficientes! Adquira mais moedas no perfil.") }
                    }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(isSending = false, errorMessage = error.message) }
                }
            )
        }
    }

    fun toggleGiftPicker(visible: Boolean) {
        _uiState.update { it.copy(showGiftPicker = visible) }
    }

    fun toggleDatePlanner(visible: Boolean) {
        _uiState.update { it.copy(showDatePlanner = visible) }
    }

    /**
     * Only hides the banner; the next message emission recomputes the flag and can show it again
     * while the chat stays stale.
     */
    fun dismissAntiGhostingAlert() {
        _uiState.update { it.copy(antiGhostingActive = false) }
    }

    fun clearToast() {
        // Both messages are cleared together, so dismissing a toast also drops any pending error.
        _uiState.update { it.copy(toastMessage = null, errorMessage = null) }
    }
}
