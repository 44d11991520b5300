/*
 * Keeps the matches screen state in one flow, starting the match stream and a one-time
 * super-message fetch at creation. Each match emission is enriched with the other user's profile,
 * then replaces the list. Accepting a super message records a LIKE swipe, removes that message and
 * passes a chat id to the caller.
 */
package br.com.brivetor.presentation.matches

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.SuperMessage
import br.com.brivetor.domain.repository.SwipeRepository
import br.com.brivetor.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MatchesViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val swipeRepository: SwipeRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MatchesUiState())
    val uiState: StateFlow<MatchesUiState> = _uiState.asStateFlow()

    init {
        observeMatches()
        loadSuperMessages()
    }

    private fun observeMatches() {
        // Without a signed-in user nothing is launched, so isLoading stays at its default true.
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: return
        viewModelScope.launch {
            swipeRepository.observeMatches(uid).collect { matches ->
                val enriched = matches.map { match ->
                    val otherUid = match.userIds.firstOrNull { it != uid } ?: ""
                    // Profiles are fetched one match at a time inside the collector, on every
                    // emission.
                    match.copy(otherUser = userRepository.getUserById(otherUid))
                }
                // Each emission replaces the whole list and ends loading.
                _uiState.update { it.copy(isLoading = false, matches = enriched) }
            }
        }
    }

    fun loadSuperMessages() {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: return
        viewModelScope.launch {
            val messages = userRepository.getSuperMessagesReceived(uid)
            _uiState.update { it.copy(superMessages = messages) }
        }
    }

    /**
     * Aceita uma Super Mensagem como *like* direto, remove-a da lista e abre a
     * conversa via `onStartChat` com o id do Match (ou um id derivado dos dois uids).
     */
    fun acceptSuperMessage(superMsg: SuperMessage, onStartChat: (chatId: String, otherUserName: String) -> Unit) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: return
        viewModelScope.launch {
            // A failed swipe becomes null here, which selects the fallback id below.
            val match = swipeRepository.recordSwipe(uid, superMsg.fromUid, SwipeAction.LIKE).getOrNull()
            // Sorting makes the id independent of order: uids "b" and "a" give "a_b".
            val chatId = match?.id ?: listOf(uid, superMsg.fromUid).sorted().joinToString("_")
            val name = superMsg.fromUser?.name ?: "Match"

            // Drops every received message with this id.
            _uiState.update { state ->
                state.copy(superMessages = state.superMessages.filter { it.id != superMsg.id })
            }

            // Runs only after the list update above.
            onStartChat(chatId, name)
        }
    }
}
