package br.com.brivetor.presentation.discovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.data.util.FakeDataSeeder
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.UserRepository
import br.com.brivetor.domain.usecase.DiscoveryFilter
import br.com.brivetor.domain.usecase.GetDiscoveryFeedUseCase
import br.com.brivetor.domain.usecase.RecordSwipeUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * DiscoveryViewModel — motor algorítmico, swipes, matches e modelo Freemium.
 * Padrão: MVVM, Clean Architecture, Hilt.
 */
@HiltViewModel
class DiscoveryViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val getDiscoveryFeed: GetDiscoveryFeedUseCase,
    private val recordSwipe: RecordSwipeUseCase,
    private val fakeDataSeeder: FakeDataSeeder
) : ViewModel() {

    private val _uiState = MutableStateFlow(DiscoveryUiState())
    val uiState: StateFlow<DiscoveryUiState> = _uiState.asStateFlow()

    // Estado interno para o Anti-Bot Rate Limiter
    private var lastSwipeTimestamp: Long = 0L
    private var rapidSwipeCount: Int = 0

    init {
        loadCurrentUser()
    }

    /**
     * Observa o perfil do usuário logado para conhecer suas preferências
     * de orientação, raio e passaporte, disparando o feed customizado no primeiro carregamento.
     */
    private fun loadCurrentUser() {
        // Without a signed-in user nothing is observed and the state keeps its defaults.
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        viewModelScope.launch {
            userRepository.observeUser(fuser.uid).collect { user ->
                if (user != null) {
                    // Read before the update so the feed loads only on the first non-null profile.
                    // Later emissions, such as like-counter changes, refresh currentUser without
                    // reloading.
                    val initialLoad = _uiState.value.currentUser == null
                    _uiState.update { it.copy(currentUser = user) }
                    if (initialLoad) {
                        loadFeed(user, _uiState.value.filter)
                    }
                } else {
                    _uiState.update { it.copy(isLoading = false, error = "Perfil não encontrado") }
                }
            }
        }
    }

    /** Hands the push token that EloMessagingService saved on to the signed-in user's document. */
    fun updateFcmToken(token: String) {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        viewModelScope.launch { userRepository.updateFcmToken(fuser.uid, token) }
    }

    /**
     * Carrega o feed de densidade sob demanda acessando o motor algorítmico em coroutines.
     */
    private fun loadFeed(currentUser: User, filter: DiscoveryFilter) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // The passport city fills the filter only when the filter has no city. A city set in
            // the filter always wins, and the stored filter is not changed.
            val effectiveFilter = if (currentUser.passportCity.isNotBlank() && filter.city.isBlank()) {
                // Injeta automaticamente o filtro da cidade do passaporte
                filter.copy(city = currentUser.passportCity)
            } else {
                filter
            }

            val feed = getDiscoveryFeed(currentUser, effectiveFilter)
            // The whole list is replaced and isLoading cleared; callers that set isLoading rely on
            // this.
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    users = feed
                )
            }
        }
    }

    /**
     * Injeta 1000 perfis de teste fictícios e recarrega o feed.
     */
    fun seedFakeUsers() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = fakeDataSeeder.seed1000FakeUsers()
            result.onSuccess { count ->
                _uiState.update { state ->
                    state.copy(
                        message = "🎉 $count perfis fictícios cadastrados com sucesso em várias cidades!"
                    )
                }
                // loadFeed clears isLoading once the feed arrives.
                _uiState.value.currentUser?.let { user ->
                    loadFeed(user, _uiState.value.filter)
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(isLoading = false, error = error.message)
                }
            }
        }
    }

    /**
     * Aplica atualizações de filtros manuais (distância, idade, passaporte, orientação).
     */
    fun applyFilter(newFilter: DiscoveryFilter) {
        // Before the profile loads, filter changes are ignored and not stored.
        val user = _uiState.value.currentUser ?: return
        // The sheet closes in the same update that stores the filter.
        _uiState.update { it.copy(filter = newFilter, isFilterSheetVisible = false) }
        loadFeed(user, newFilter)
    }

    /**
     * Alterna a visibilidade da folha de configurações de filtro.
     */
    fun toggleFilterSheet(visible: Boolean) {
        _uiState.update { it.copy(isFilterSheetVisible = visible) }
    }

    /**
     * Alterna a visibilidade da janela de alteração de localização (Passaporte).
     */
    fun togglePassportDialog(visible: Boolean) {
        _uiState.update { it.copy(isPassportDialogVisible = visible) }
    }

    /**
     * Seta a localização simulada para navegar remotamente (Passaporte Gold).
     */
    fun updatePassportCity(city: String) {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        viewModelScope.launch {
            userRepository.setPassportLocation(fuser.uid, city, 0.0, 0.0)
            // If no profile is loaded yet, updatedUser is null and no reload happens. Passport
            // coordinates are always stored as 0.0.
            val updatedUser = _uiState.value.currentUser?.copy(passportCity = city)
            _uiState.update {
                it.copy(
                    currentUser = updatedUser,
                    message = if (city.isBlank()) "📍 Localização restaurada" else "✈️ Passaporte ativado para: $city"
                )
            }
            // Reloads with the current filter; a city already in the filter still takes precedence
            // over the passport.
            updatedUser?.let { loadFeed(it, _uiState.value.filter) }
        }
    }

    /**
     * Ativa um Super Boost (Trending) para dar exposição máxima por 30 min.
     */
    fun activateSuperBoost() {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        viewModelScope.launch {
            val result = userRepository.activateBoost(fuser.uid)
            result.onSuccess { activated ->
                if (activated) {
                    _uiState.update {
                        it.copy(message = "⚡ Super Boost ativado por 30 minutos! Seu perfil está no topo da fila.")
                    }
                } else {
                    _uiState.update {
                        it.copy(message = "Moedas insuficientes: o Super Boost custa 50 moedas.")
                    }
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(message = error.message ?: "Erro ao ativar o Super Boost")
                }
            }
        }
    }

    /**
     * Desfaz o último swipe registrado.
     */
    fun undoLastSwipe() {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        // lastSwipedUser holds one profile and is cleared after undo, so only the last swipe can
        // be undone.
        val user = _uiState.value.lastSwipedUser ?: return

        viewModelScope.launch {
            userRepository.undoLastSwipe(fuser.uid, user.uid)
            _uiState.update { state ->
                // Retorna o usuário desfeito para o topo da lista local
                val restoredList = listOf(user) + state.users
                state.copy(
                    users = restoredList,
                    lastSwipedUser = null,
                    message = "Swipe desfeito com sucesso! ⏪"
                )
            }
        }
    }

    /**
     * Sistema Anti-Bot inteligente (Rate Limiter).
     * Se o aplicativo detectar 4 swipes seguidos em velocidade sobre-humana
     * (< 600ms entre swipes), bloqueia a interação e demanda captcha.
     * Integra o limite de 30 curtidas para usuários não-premium.
     */
    fun onSwipe(swipedUser: User, action: SwipeAction) {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        val activeUser = _uiState.value.currentUser
        val now = System.currentTimeMillis()
        val diff = now - lastSwipeTimestamp
        // Updated before the checks, so blocked or limit-refused swipes also reset the interval.
        lastSwipeTimestamp = now

        // === Sistema Anti-Bot Inteligente ===
        if (diff < 600L) {
            rapidSwipeCount++
        } else if (diff > 2500L) {
            rapidSwipeCount = (rapidSwipeCount - 1).coerceAtLeast(0)
        }

        // Checked before the like limit and before the card is removed, so a blocked swipe leaves
        // the feed untouched.
        if (rapidSwipeCount >= 4) {
            _uiState.update { it.copy(isCaptchaVisible = true) }
            return
        }

        // === Sistema de Trava Freemium de Curtidas (30 Curtidas/Dia) ===
        if (action == SwipeAction.LIKE || action == SwipeAction.SUPERLIKE) {
            // With no loaded profile the daily limit is not checked.
            if (activeUser != null && !activeUser.isGoldActive() && activeUser.remainingLikes() <= 0) {
                _uiState.update {
                    it.copy(
                        showGoldPromo = true,
                        message = "Você atingiu o limite de 30 curtidas hoje! Assine o Crushou Gold para curtidas ilimitadas."
                    )
                }
                return
            }
        }

        viewModelScope.launch {
            // Remove o perfil do topo e salva no histórico de undo
            _uiState.update {
                // drop(1) assumes swipedUser is the first entry of users. The removal happens
                // before the repository calls; a swipe that cannot be recorded puts the card back.
                it.copy(
                    users = it.users.drop(1),
                    lastSwipedUser = swipedUser
                )
            }

            // Incrementa o contador de curtidas diárias
            if (action == SwipeAction.LIKE || action == SwipeAction.SUPERLIKE) {
                // Runs before recordSwipe. remainingLikes() reflects it only once the observed
                // profile re-emits into currentUser.
                userRepository.incrementDailyLikes(fuser.uid)
            }

            // Registra o swipe
            val result = recordSwipe(fuser.uid, swipedUser.uid, action)
            result.onSuccess { match ->
                if (match != null) {
                    // The match is shown with the swiped profile already in memory.
                    _uiState.update { it.copy(newMatch = match.copy(otherUser = swipedUser)) }
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        users = listOf(swipedUser) + it.users,
                        lastSwipedUser = null,
                        message = error.message ?: "Erro ao registrar o swipe"
                    )
                }
            }

            // Prefetch do próximo bloco de perfis se necessário
            if (_uiState.value.users.size < 3) {
                _uiState.value.currentUser?.let { refreshedCurrentUser ->
                    loadFeed(refreshedCurrentUser, _uiState.value.filter)
                }
            }
        }
    }

    /**
     * Resolve o Captcha Anti-Bot bem-sucedido, liberando novamente os swipes.
     */
    fun onCaptchaSolved() {
        // Only the counter resets; lastSwipeTimestamp keeps the last swipe time.
        rapidSwipeCount = 0
        _uiState.update {
            it.copy(
                isCaptchaVisible = false,
                message = "🛡️ Verificação de segurança concluída!"
            )
        }
    }

    /**
     * Exibe a tela premium Gold.
     */
    fun openGoldPromo() {
        _uiState.update { it.copy(showGoldPromo = true) }
    }

    /**
     * Fecha a tela premium Gold.
     */
    fun dismissGoldPromo() {
        _uiState.update { it.copy(showGoldPromo = false) }
    }

    /**
     * Exibe a confirmação de ativação do plano Gold.
     */
    fun onGoldPurchased(days: Int) {
        _uiState.update {
            it.copy(
                showGoldPromo = false,
                goldSuccessMessage = "👑 Parabéns! Sua assinatura Crushou Gold foi ativada por $days dias!\nCurtidas ilimitadas, Radar Secreto e Filtros VIP ativados com sucesso!"
            )
        }
    }

    /**
     * Limpa mensagem informativa de sucesso Gold.
     */
    fun dismissGoldSuccess() {
        _uiState.update { it.copy(goldSuccessMessage = null) }
    }

    /**
     * Registra uma visualização de perfil no banco (Radar Secreto).
     */
    fun recordProfileView(targetUid: String) {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        // Viewing one's own profile is never recorded.
        if (fuser.uid == targetUid) return
        viewModelScope.launch {
            userRepository.recordProfileView(fuser.uid, targetUid)
        }
    }

    /**
     * Abre o modo visual de composição de Super Mensagem (Gold).
     */
    fun openSuperMessage(user: User) {
        _uiState.update { it.copy(selectedUserForSuperMsg = user) }
    }

    /**
     * Fecha o alerta de composição de Super Mensagem.
     */
    fun dismissSuperMessage() {
        _uiState.update { it.copy(selectedUserForSuperMsg = null) }
    }

    /**
     * Envia uma Super Mensagem ao usuário alvo e registra um Super Like nele.
     */
    fun sendSuperMessage(targetUser: User, text: String) {
        val fuser = authRepository.getCurrentFirebaseUser() ?: return
        viewModelScope.launch {
            val result = userRepository.sendSuperMessage(fuser.uid, targetUser.uid, text)
            result.onSuccess {
                _uiState.update {
                    it.copy(
                        selectedUserForSuperMsg = null,
                        message = "💌 Super Mensagem enviada para ${targetUser.name}!"
                    )
                }
                // Realiza um Super Like no alvo de forma oficial
                onSwipe(targetUser, SwipeAction.SUPERLIKE)
            }.onFailure { error ->
                _uiState.update {
                    it.copy(error = error.message ?: "Erro ao enviar Super Mensagem")
                }
            }
        }
    }

    /**
     * Fecha o modal de match.
     */
    fun dismissMatchDialog() {
        _uiState.update { it.copy(newMatch = null) }
    }

    /**
     * Limpa as mensagens informativas de banner rápido.
     */
    fun clearMessages() {
        _uiState.update { it.copy(message = null, error = null) }
    }

    /**
     * Solicita a repintura completa do feed (forçando refresh).
     */
    fun refreshFeed() {
        val user = _uiState.value.currentUser ?: return
        loadFeed(user, _uiState.value.filter)
    }
}
