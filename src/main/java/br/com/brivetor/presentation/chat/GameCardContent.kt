/*
 * Lays out one ArcadeGame with no state and no click handling: the icon text is drawn large at the
 * left, vertically centred against a column that stacks the bold title over a smaller description
 * in the theme's muted onSurfaceVariant colour.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Body of a game card in the arcade list: the game's icon, title and description.
 */
@Composable
internal fun GameCardContent(game: ArcadeGame) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(game.icon, fontSize = 32.sp)
        Spacer(Modifier.width(12.dp))
        // Weight 1f hands the column all width left after the icon and spacer, so long text wraps
        // inside the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(game.title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(
                game.description,
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
