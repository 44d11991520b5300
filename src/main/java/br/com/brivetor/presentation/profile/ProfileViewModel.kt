/*
 * Exposes one ProfileUiState stream for the profile screen, fed by two sources: the signed-in
 * Firebase account, read once at construction, and repository flows for the stored user and the
 * coin packages, collected for the life of viewModelScope. Each action takes the uid from the
 * current Firebase user, falls back to the cached user in state, and returns silently when neither
 * exists. The action then runs in viewModelScope and reports its outcome through isLoading,
 * successMessage and errorMessage, which the screen resets with clearMessages. All shared state
 * lives in _uiState and changes only through atomic update calls.
 */
package br.com.brivetor.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ProfileViewModel — gerencia perfil do usuário atual.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Every write goes through update, so coroutines that finish at the same time each copy the
     * latest state rather than overwriting each other's fields.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    /**
     * Read-only view for the screen, so only this class can change the state.
     */
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Auth details are read synchronously first, and the two observers then start coroutines that
     * run until the view model is cleared. If no Firebase user exists at this moment,
     * observeUserProfile never starts, and the user field is filled only by a later uploadPhoto.
     */
    init {
        loadAuthDetails()
        observeUserProfile()
        observeCoinPackages()
    }

    /**
     * Each emission replaces the whole coinPackages list, and nothing else in this class writes
     * that field.
     */
    private fun observeCoinPackages() {
        viewModelScope.launch {
            userRepository.observeCoinPackages().collect { packages ->
                _uiState.update { it.copy(coinPackages = packages) }
            }
        }
    }

    /**
     * Builds the account summary once, and nothing calls it again. It returns without touching
     * state when no one is signed in.
     */
    private fun loadAuthDetails() {
        val fbUser = authRepository.getCurrentFirebaseUser() ?: return
        
        // Carregar provedores de autenticação (Google, Email)
        val providers = fbUser.providerData.mapNotNull { it.providerId }.filter { it != "firebase" }
        // Provider ids other than "firebase" are turned into labels, so ["firebase", "google.com",
        // "password"] becomes "Google, E-mail e Senha". Unknown ids pass through unchanged, and an
        // empty list falls back to the e-mail and password label.
        val providerStr = if (providers.isNotEmpty()) {
            providers.joinToString(", ") { p ->
                when {
                    p == "google.com" -> "Google"
                    p == "password" -> "E-mail e Senha"
                    else -> p
                }
            }
        } else {
            "E-mail e Senha"
        }

        // A missing email or creation time gets a fallback, so all three fields are set whenever a
        // user exists. The time fallback is the current epoch milliseconds.
        val email = fbUser.email ?: "Conta autenticada"
        val timestamp = fbUser.metadata?.creationTimestamp ?: System.currentTimeMillis()

        _uiState.update {
            it.copy(
                userEmail = email,
                authProvider = providerStr,
                accountCreatedAt = timestamp
            )
        }
    }

    /**
     * Each emitted user also sets isLoading to false, so the first stored document to arrive ends
     * the initial loading state, and later emissions clear any action's spinner as well.
     */
    private fun observeUserProfile() {
        val currentFirebaseUser = authRepository.getCurrentFirebaseUser() ?: return
        val uid = currentFirebaseUser.uid
        viewModelScope.launch {
            userRepository.observeUser(uid).collect { user ->
                _uiState.update { it.copy(user = user, isLoading = false) }
            }
        }
    }

    /**
     * Uploads the image, then adds the returned URL to the user's photo list and saves the whole
     * user, in that order.
     */
    fun uploadPhoto(imageBytes: ByteArray, setAsPrimary: Boolean = false) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            
            val uploadResult = userRepository.uploadProfilePhoto(uid, imageBytes)
            if (uploadResult.isSuccess) {
                val photoUrl = uploadResult.getOrThrow()
                
                // Buscar usuário atualizado do repositório para salvar a nova URL
                val currentUser = userRepository.getUserById(uid) ?: _uiState.value.user ?: User(uid = uid)
                // With setAsPrimary the new URL goes first and any earlier copy of it is dropped,
                // so ["a", "b"] with "b" gives ["b", "a"]. Otherwise the URL is appended without a
                // duplicate check, so ["a", "b"] plus "b" gives ["a", "b", "b"].
                val updatedPhotos = if (setAsPrimary) {
                    listOf(photoUrl) + currentUser.photoUrls.filter { it != photoUrl }
                } else {
                    currentUser.photoUrls + photoUrl
                }
                val updatedUser = currentUser.copy(photoUrls = updatedPhotos)
                
                // The local user is replaced only after the save succeeds. On a failed save, state
                // keeps the old photo list even though the upload itself completed.
                val saveResult = userRepository.createOrUpdateUser(updatedUser)
                if (saveResult.isSuccess) {
                    _uiState.update { it.copy(isLoading = false, user = updatedUser, successMessage = "Foto salva com sucesso! 📸") }
                } else {
                    _uiState.update { it.copy(isLoading = false, errorMessage = saveResult.exceptionOrNull()?.message ?: "Erro ao salvar foto") }
                }
            } else {
                // When the upload fails, nothing is saved and the user document is left untouched.
                _uiState.update { it.copy(isLoading = false, errorMessage = uploadResult.exceptionOrNull()?.message ?: "Erro ao salvar foto") }
            }
        }
    }

    /**
     * Only the repository deletes the photo. The photo list in state changes only when observeUser
     * emits the updated user.
     */
    fun deletePhoto(photoUrl: String) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = userRepository.deleteProfilePhoto(uid, photoUrl)
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, successMessage = "Foto removida!") }
            } else {
                // If the exception has no message, errorMessage becomes null, which the screen
                // cannot tell apart from a cleared message.
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Copies the editable fields and search filters onto the latest stored user and keeps every
     * other field of that user as it was. passportCity defaults to an empty string when the caller
     * omits it.
     */
    fun saveProfile(
        name: String,
        bio: String,
        age: Int,
        city: String,
        gender: String,
        minAge: Int,
        maxAge: Int,
        maxDistanceKm: Int,
        interests: List<String>,
        passportCity: String = ""
    ) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            // The fresh read runs before isLoading is set, so the spinner covers only the write.
            val currentUser = userRepository.getUserById(uid) ?: _uiState.value.user ?: User(uid = uid)
            val updatedUser = currentUser.copy(
                name = name,
                age = age,
                bio = bio,
                gender = gender,
                minAge = minAge,
                maxAge = maxAge,
                maxDistanceKm = maxDistanceKm,
                city = city,
                interests = interests,
                passportCity = passportCity
            )
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = userRepository.createOrUpdateUser(updatedUser)
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, successMessage = "Perfil atualizado!") }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * The Boolean result is false when the repository declines the boost, which is shown as a
     * shortage of coins. A failed Result means the call itself failed. The cost and duration in
     * the messages are fixed text and are not checked here.
     */
    fun activateBoost() {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = userRepository.activateBoost(uid)
            if (result.isSuccess) {
                val ok = result.getOrThrow()
                if (ok) {
                    _uiState.update { it.copy(isLoading = false, successMessage = "🚀 Boost ativado por 30 minutos!") }
                } else {
                    _uiState.update { it.copy(isLoading = false, errorMessage = "Moedas insuficientes! Boost custa 50 moedas.") }
                }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun verifyProfile() {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // No local user fields change here, so the verified state reaches the screen only
            // through observeUser.
            val result = userRepository.verifyProfile(uid)
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, successMessage = "🛡️ Perfil verificado com sucesso!") }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Passes the prompt map to the repository as given and leaves the cached user to be refreshed
     * by observeUser.
     */
    fun savePrompts(prompts: Map<String, String>) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = userRepository.updatePrompts(uid, prompts)
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, successMessage = "Perguntas de perfil atualizadas!") }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Adds exactly the given amount through the repository, with no purchase step in this class.
     * For an amount of 100 the message reads "+100 Moedas adquiridas!".
     */
    fun buyCoins(amount: Int) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = userRepository.addCoins(uid, amount)
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, successMessage = "+$amount Moedas adquiridas!") }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * This and the next three setters set no loading flag. They patch the cached user and set a
     * success message after the repository call returns, without checking what it reported. When
     * the cached user is null, only the message is set.
     */
    fun setInvisibleMode(enabled: Boolean) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            userRepository.setInvisibleMode(uid, enabled)
            _uiState.update { it.copy(
                user = it.user?.copy(isInvisibleMode = enabled),
                successMessage = if (enabled) "👻 Modo Invisível ativado! Você não aparecerá no feed de novos usuários." else "Modo Invisível desativado."
            ) }
        }
    }

    /**
     * The partner name is stored and shown even when the mode is being turned off.
     */
    fun setDoubleDate(enabled: Boolean, partnerName: String) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            userRepository.setDoubleDate(uid, enabled, partnerName)
            _uiState.update { it.copy(
                user = it.user?.copy(isDoubleDateEnabled = enabled, doubleDatePartnerName = partnerName),
                successMessage = if (enabled) "👥 Modo Rolê em Dupla ativado com $partnerName!" else "Modo Rolê em Dupla desativado."
            ) }
        }
    }

    /**
     * The answers map replaces quizAnswers on the cached user as a whole.
     */
    fun saveQuizAnswers(answers: Map<String, String>) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            userRepository.saveQuizAnswers(uid, answers)
            _uiState.update { it.copy(
                user = it.user?.copy(quizAnswers = answers),
                successMessage = "🎯 Quiz de afinidade salvo! Porcentagem calculada em tempo real no feed."
            ) }
        }
    }

    /**
     * All three preferences are written together, so the caller must pass the current value of any
     * setting it is not changing.
     */
    fun updateAppSettings(readReceipts: Boolean, antiGhosting: Boolean, notifications: Boolean) {
        val uid = authRepository.getCurrentFirebaseUser()?.uid ?: _uiState.value.user?.uid ?: return
        viewModelScope.launch {
            userRepository.updateAppSettings(uid, readReceipts, antiGhosting, notifications)
            _uiState.update { it.copy(
                user = it.user?.copy(readReceiptsEnabled = readReceipts, antiGhostingAlertsEnabled = antiGhosting, notificationsEnabled = notifications),
                successMessage = "Preferências salvas com sucesso! ⚙️"
            ) }
        }
    }

    /**
     * Clearing both messages after they are shown keeps one outcome from being displayed twice.
     */
    fun clearMessages() {
        _uiState.update { it.copy(successMessage = null, errorMessage = null) }
    }

    /**
     * loggedOut is set only after signOut returns, so the screen navigates away once the session
     * has ended.
     */
    fun signOut() {
        viewModelScope.launch {
            authRepository.signOut()
            _uiState.update { it.copy(loggedOut = true) }
        }
    }

    /**
     * Runs the data purge before the account deletion. loggedOut and the success message are set
     * together, without looking at either call's outcome.
     */
    fun purgeAllDataAndSignOut() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            userRepository.purgeAllData()
            authRepository.deleteUserAccountAndSignOut()
            _uiState.update { it.copy(isLoading = false, successMessage = "💥 Sistema completamente zerado! Todos os cadastros e contas foram apagados.", loggedOut = true) }
        }
    }
}
