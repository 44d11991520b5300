/*
 * Writes the captured game into the shared MutableState on invoke, so composables reading that
 * state recompose.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.runtime.MutableState

/**
 * Click action of a game card: selecting the game switches the arcade dialog to its questions.
 */
internal class GameSelectAction(
    private val game: ArcadeGame,
    private val selectedGame: MutableState<ArcadeGame?>,
) : () -> Unit {
    override fun invoke() {
        selectedGame.value = game
    }
}
