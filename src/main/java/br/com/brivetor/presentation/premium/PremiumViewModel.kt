/*
 * Holds the premium screen's state in one StateFlow and sends user actions to UserRepository: Gold
 * activation, spotlight, super messages, premium filters, the viewer radar and profile-view
 * recording. On creation it starts three long-lived collectors, one for the signed-in user, one
 * for gold plans and one for coin packages. Each collector merges only its own field into the
 * shared state through update, so the collectors never overwrite each other. Every action first
 * reads the current uid and returns silently when nobody is signed in. Write actions set
 * isLoading, then clear it together with setting successMessage or errorMessage, which stay until
 * clearMessages resets them.
 */
package br.com.brivetor.presentation.premium

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PremiumViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Every change goes through update with copy, so concurrent coroutines each alter only their
     * own fields of the latest state.
     */
    private val _uiState = MutableStateFlow(PremiumUiState())
    val uiState: StateFlow<PremiumUiState> = _uiState.asStateFlow()

    /**
     * Gives an empty string when no user is signed in, and every caller treats a blank uid as "not
     * signed in".
     */
    private fun getCurrentUid() = authRepository.getCurrentFirebaseUser()?.uid ?: ""

    /**
     * This block must stay below the _uiState declaration, because property initializers and init
     * blocks run in source order and the collectors write to _uiState.
     */
    init {
        loadCurrentUser()
        observePlansAndPackages()
    }

    private fun observePlansAndPackages() {
        // Each flow gets its own coroutine because collect suspends until its flow ends, so a
        // second collect in the same coroutine would never start.
        viewModelScope.launch {
            userRepository.observeGoldPlans().collect { plans ->
                _uiState.update { it.copy(goldPlans = plans) }
            }
        }
        viewModelScope.launch {
            userRepository.observeCoinPackages().collect { packages ->
                _uiState.update { it.copy(coinPackages = packages) }
            }
        }
    }

    private fun loadCurrentUser() {
        val uid = getCurrentUid()
        // If nobody is signed in at creation, currentUser stays null for the life of this view
        // model, so loadRadarViewers will return early on every call.
        if (uid.isBlank()) return
        viewModelScope.launch {
            userRepository.observeUser(uid).collect { user ->
                _uiState.update { it.copy(currentUser = user) }
            }
        }
    }

    // ── Ativa Gold pagando com moedas ─────────────────────────────────────────
    fun activateGold(durationDays: Int, costCoins: Int) {
        val uid = getCurrentUid()
        if (uid.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The Result carries a Boolean where false means the coins were insufficient; for
            // example activateGold(30, 100) with true shows "ativado por 30 dias!".
            userRepository.activateGold(uid, durationDays, costCoins)
                .onSuccess { success ->
                    if (success) {
                        _uiState.update {
                            it.copy(isLoading = false, successMessage = "👑 Crushou Gold ativado por $durationDays dias!")
                        }
                    } else {
                        _uiState.update {
                            it.copy(isLoading = false, errorMessage = "Moedas insuficientes para ativar o Crushou Gold.")
                        }
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    // ── Carrega radar de viewers (somente Gold) ───────────────────────────────
    fun loadRadarViewers() {
        val uid = getCurrentUid()
        if (uid.isBlank()) return
        val currentUser = _uiState.value.currentUser
        // The check uses the latest user emitted by the observer, so calling this before the first
        // emission loads nothing; != true covers both a null user and a lapsed Gold.
        if (currentUser?.isGoldActive() != true) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val viewers = userRepository.getProfileViewers(uid)
            _uiState.update { it.copy(isLoading = false, radarViewers = viewers) }
        }
    }

    // ── Grava visualização de perfil ──────────────────────────────────────────
    fun recordView(targetUid: String) {
        val viewerUid = getCurrentUid()
        // Views of one's own profile are skipped, and the write changes no UI state.
        if (viewerUid.isBlank() || viewerUid == targetUid) return
        viewModelScope.launch {
            userRepository.recordProfileView(viewerUid, targetUid)
        }
    }

    // ── Spotlight ─────────────────────────────────────────────────────────────
    fun activateSpotlight() {
        val uid = getCurrentUid()
        if (uid.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Uses the same convention as activateGold, with true meaning the spotlight was bought
            // and false meaning there were not enough coins.
            userRepository.activateSpotlight(uid)
                .onSuccess { success ->
                    if (success) {
                        _uiState.update {
                            it.copy(isLoading = false, successMessage = "🌟 Spotlight ativado! Você está no topo do feed por 1 hora!")
                        }
                    } else {
                        _uiState.update {
                            // The 30-coin cost in this message is literal text and is not read
                            // from the repository.
                            it.copy(isLoading = false, errorMessage = "Moedas insuficientes. Spotlight custa 30 moedas.")
                        }
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    // ── Super Mensagem ────────────────────────────────────────────────────────
    fun sendSuperMessage(toUid: String, text: String) {
        val fromUid = getCurrentUid()
        if (fromUid.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The success value is ignored, so any successful Result shows the sent message.
            userRepository.sendSuperMessage(fromUid, toUid, text)
                .onSuccess {
                    _uiState.update {
                        it.copy(isLoading = false, successMessage = "💌 Super Mensagem enviada com sucesso!")
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    // ── Carrega Super Mensagens recebidas ─────────────────────────────────────
    fun loadSuperMessages() {
        val uid = getCurrentUid()
        if (uid.isBlank()) return
        viewModelScope.launch {
            // This load does not touch isLoading and replaces the whole received list.
            val messages = userRepository.getSuperMessagesReceived(uid)
            _uiState.update { it.copy(superMessagesReceived = messages) }
        }
    }

    // ── Salva filtros premium ─────────────────────────────────────────────────
    fun savePremiumFilters(
        filterProfession: String,
        filterEducation: String,
        filterSign: String,
        filterOnlineOnly: Boolean,
        isIncognitoAdvanced: Boolean,
        profession: String,
        education: String,
        sign: String
    ) {
        val uid = getCurrentUid()
        if (uid.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The repository takes the user's own profession, education and sign before the three
            // filter values, which is the reverse of this function's parameter order.
            userRepository.updatePremiumProfile(
                uid, profession, education, sign,
                filterProfession, filterEducation, filterSign,
                filterOnlineOnly, isIncognitoAdvanced
            ).onSuccess {
                _uiState.update { it.copy(isLoading = false, successMessage = "✅ Filtros premium salvos!") }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
            }
        }
    }

    fun clearMessages() {
        // Both messages are cleared together, so neither one is shown again.
        _uiState.update { it.copy(successMessage = null, errorMessage = null) }
    }
}
