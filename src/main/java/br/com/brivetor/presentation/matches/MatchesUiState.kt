/*
 * Immutable state for the matches screen; it starts loading, with empty lists and no error.
 */
package br.com.brivetor.presentation.matches

import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.repository.SuperMessage

data class MatchesUiState(
    val isLoading: Boolean = true,
    val matches: List<Match> = emptyList(),
    val superMessages: List<SuperMessage> = emptyList(),
    val error: String? = null,
)
