/*
 * Holds the state for a screen that lists users who liked the signed-in user and lets that user
 * like them back. On creation it starts a collector that copies the current user's profile into
 * the state, and it fetches the liker list once. Both steps do nothing when no user is signed in.
 * Every change goes through update on one MutableStateFlow, so coroutines don't overwrite each
 * other's fields. A like that produces a match removes that person from the list and keeps the
 * match until dismissMatch clears it.
 */
package br.com.brivetor.presentation.likes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.UserRepository
import br.com.brivetor.domain.usecase.RecordSwipeUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LikesYouViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val recordSwipeUseCase: RecordSwipeUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LikesYouUiState())
    val uiState: StateFlow<LikesYouUiState> = _uiState.asStateFlow()

    init {
        loadCurrentUser()
        loadLikers()
    }

    private fun loadCurrentUser() {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: return
        viewModelScope.launch {
            // The collector runs for the ViewModel's lifetime, so each new profile emission
            // replaces currentUser.
            userRepository.observeUser(uid).collect { user ->
                _uiState.update { it.copy(currentUser = user) }
            }
        }
    }

    fun openGoldDialog() = _uiState.update { it.copy(showGoldDialog = true) }
    fun dismissGoldDialog() = _uiState.update { it.copy(showGoldDialog = false) }

    fun loadLikers() {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: return
        viewModelScope.launch {
            // isLoading is set before the fetch and cleared in the same update that stores the
            // result.
            _uiState.update { it.copy(isLoading = true) }
            val likers = userRepository.getUsersWhoLikedMe(uid)
            _uiState.update { it.copy(isLoading = false, likers = likers) }
        }
    }

    /** Curte de volta; se houver Match, remove o usuário da lista e exibe o Match */
    fun matchWith(targetUser: User) {
        val currentUid = authRepository.getCurrentFirebaseUser()?.uid ?: return
        viewModelScope.launch {
            val match = recordSwipeUseCase(
                fromUid = currentUid,
                toUid   = targetUser.uid,
                action  = SwipeAction.LIKE,
            ).getOrNull()
            // A failed swipe and a like without a match both leave the state unchanged.
            if (match != null) {
                _uiState.update { state ->
                    state.copy(
                        newMatch  = match.copy(otherUser = targetUser),
                        likers    = state.likers.filterNot { it.uid == targetUser.uid },
                        message = "É um Match com ${targetUser.name}! 🎉",
                    )
                }
            }
        }
    }

    /**
     * The match and its message are cleared together.
     */
    fun dismissMatch() = _uiState.update { it.copy(newMatch = null, message = null) }
}
