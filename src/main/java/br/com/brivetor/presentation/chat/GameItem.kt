/*
 * Renders one ArcadeGame entry of a lazy list as a full-width clickable card with 16 dp corners
 * and the theme's surface-variant colour. The game is read by index from the shared items list. A
 * click runs a GameSelectAction built from that game and the selectedGame state, and
 * GameCardContent draws the card body.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class GameItem(
    private val items: List<Any?>,
    private val selectedGame: MutableState<ArcadeGame?>,
) {
    /**
     * @param index the item index
     */
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // The cast throws ClassCastException if the item at this index is null or anything but an
        // ArcadeGame.
        val game = items[index] as ArcadeGame
        val shape = RoundedCornerShape(16.dp)
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        val modifier: Modifier = Modifier.fillMaxWidth()
        // Keyed on game, so the click action is rebuilt only when a different game fills this
        // slot.
        val onClick = remember(
            game
        ) { GameSelectAction(game, selectedGame) }
        Card(modifier = modifier.clickable(onClick = onClick), shape = shape, colors = colors) {
            GameCardContent(
                game = game,
            )
        }
    }
}
