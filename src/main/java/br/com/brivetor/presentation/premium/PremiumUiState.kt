/*
 * Holds one immutable snapshot of the premium screen: the current user, plan and coin offers,
 * radar viewers and received super messages, plus success or error text; lists default to empty
 * rather than null.
 */
package br.com.brivetor.presentation.premium

import br.com.brivetor.domain.model.CoinPackage
import br.com.brivetor.domain.model.GoldPlan
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.SuperMessage

data class PremiumUiState(
    val currentUser: User? = null,
    val isLoading: Boolean = false,

    // Listas principais
    val goldPlans: List<GoldPlan> = emptyList(),
    val coinPackages: List<CoinPackage> = emptyList(),

    val radarViewers: List<User> = emptyList(),
    val superMessagesReceived: List<SuperMessage> = emptyList(),

    val successMessage: String? = null,
    val errorMessage: String? = null
)
