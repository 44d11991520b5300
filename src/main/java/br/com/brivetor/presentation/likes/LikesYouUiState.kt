/*
 * Holds the likes state immutably. Its defaults start in loading with no likers, no match and no
 * gold dialog shown.
 */
package br.com.brivetor.presentation.likes

import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.User

data class LikesYouUiState(
    val isLoading: Boolean = true,
    val likers: List<User> = emptyList(),
    val currentUser: User? = null,
    val showGoldDialog: Boolean = false,
    val newMatch: Match? = null,
    val message: String? = null
)
