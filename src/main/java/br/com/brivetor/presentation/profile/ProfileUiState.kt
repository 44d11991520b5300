/*
 * Immutable profile screen state that starts with isLoading true and no user; empty strings and 0L
 * are the defaults before account details are set.
 */
package br.com.brivetor.presentation.profile

import br.com.brivetor.domain.model.CoinPackage
import br.com.brivetor.domain.model.User

data class ProfileUiState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val user: User? = null,
    val userEmail: String = "",
    val authProvider: String = "",
    val accountCreatedAt: Long = 0L,
    val coinPackages: List<CoinPackage> = emptyList(),
    val successMessage: String? = null,
    val errorMessage: String? = null,
    val loggedOut: Boolean = false
)
