/*
 * Holds the discovery state as one immutable value. Every field has a default, so
 * DiscoveryUiState() starts in loading with no users, a default filter and every sheet, dialog and
 * message hidden.
 */
package br.com.brivetor.presentation.discovery

import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.usecase.DiscoveryFilter

/**
 * Null means nothing to show, such as no match or no error. The data class copy() changes one
 * field and keeps the rest.
 */
data class DiscoveryUiState(
    val isLoading: Boolean = true,
    val users: List<User> = emptyList(),
    val currentUser: User? = null,
    val filter: DiscoveryFilter = DiscoveryFilter(),
    val isFilterSheetVisible: Boolean = false,
    val isPassportDialogVisible: Boolean = false,
    val isCaptchaVisible: Boolean = false,
    val lastSwipedUser: User? = null,
    val newMatch: Match? = null,
    val selectedUserForSuperMsg: User? = null,
    val showGoldPromo: Boolean = false,
    val goldSuccessMessage: String? = null,
    val message: String? = null,
    val error: String? = null
)
