/*
 * A no-argument function object, usable as a click handler, that selects the place and prefills
 * the invite text.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.runtime.MutableState

private class DatePlaceSelectAction(
    private val place: DatePlaceSuggestion,
    private val otherUserName: String,
    private val selectedPlaceState: MutableState<DatePlaceSuggestion?>,
    private val customInviteMessageState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        selectedPlaceState.value = place
        // This overwrites any message already held in the state.
        customInviteMessageState.value = "Oi $otherUserName! Que tal a gente se encontrar no ${place.name}? Parece um lugar bem legal!"
    }
}
