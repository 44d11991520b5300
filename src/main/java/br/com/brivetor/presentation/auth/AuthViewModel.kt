/*
 * Runs e-mail sign-in, sign-up and Google sign-in through AuthRepository, and publishes loading,
 * error and the next screen in one state flow that the login screen observes. All three entry
 * points share authenticate. It sets loading, awaits the call, and on success looks up the user's
 * document to choose the destination.
 */
package br.com.brivetor.presentation.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.UserRepository
import br.com.brivetor.presentation.navigation.Screen
import com.google.firebase.auth.FirebaseUser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * nextScreen is set once authentication succeeds: Discovery or CreateProfile.
 */
data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val nextScreen: Screen? = null
)

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun signIn(email: String, password: String) =
        authenticate(newAccount = false) { authRepository.signInWithEmail(email, password) }

    fun signUp(email: String, password: String) =
        authenticate(newAccount = true) { authRepository.signUpWithEmail(email, password) }

    fun signInWithGoogle(idToken: String) =
        authenticate(newAccount = false) { authRepository.signInWithGoogle(idToken) }

    /**
     * Sets only the error, since a picker failure happens before any loading state began.
     */
    fun onGoogleSignInFailed(message: String) = _uiState.update { it.copy(error = message) }

    // A new account always goes on to create its profile; otherwise Discovery only when the
    // user document exists.
    private fun authenticate(newAccount: Boolean, call: suspend () -> Result<FirebaseUser>) {
        viewModelScope.launch {
            // Starting a new attempt clears any earlier error.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Example: a returning user whose getUserById gives null goes to CreateProfile; a new
            // account skips the lookup. On failure the exception's message is shown, or "Erro ao
            // entrar" when it has none.
            call().fold(
                onSuccess = { user ->
                    val hasProfile = !newAccount && userRepository.getUserById(user.uid) != null
                    val next = if (hasProfile) Screen.Discovery else Screen.CreateProfile
                    _uiState.update { it.copy(isLoading = false, nextScreen = next) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "Erro ao entrar") }
                }
            )
        }
    }
}
