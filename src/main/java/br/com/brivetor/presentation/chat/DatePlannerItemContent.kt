/*
 * Draws one place suggestion from a lazy list as a tappable card and ties it to two pieces of
 * state owned by the caller. A tap makes that suggestion the selected place and fills the invite
 * message from it. The card then draws itself as selected by comparing its id with the selected
 * place.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.brivetor.presentation.theme.EloPrimary

internal class DatePlannerItemContent(
    private val items: List<Any?>,
    private val otherUserName: String,
    private val selectedPlaceState: MutableState<DatePlaceSuggestion>,
    private val customInviteMessageState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Every index passed in must hold a DatePlaceSuggestion. Any other element, or null,
        // throws ClassCastException here.
        val item = items[index] as DatePlaceSuggestion
        // Selection is matched by id, not by identity, so a different instance with the same id
        // still draws as selected.
        val isSelected = selectedPlaceState.value.id == item.id
        // A selected card gets a primary tint at 10% alpha and a 2 dp primary border. Other cards
        // use the surface variant colour and no border.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    selectedPlaceState.value = item
                    // Each tap replaces the whole invite text, discarding any edits, with one
                    // built from otherUserName and the place's name, address and vibe.
                    customInviteMessageState.value = "Oi ${otherUserName}! Me senti inspirado(a) e organizei um evento especial para nós:\n\n🌟 Destino: ${item.name}\n📍 Local: ${item.address}\n🗣️ Preview: ${item.vibe}\n\nQue tal agendarmos este passeio?"
                },
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) EloPrimary.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surfaceVariant
            ),
            border = if (isSelected) BorderStroke(2.dp, EloPrimary) else null
        ) {
            Text(text = item.name, modifier = Modifier.padding(16.dp))
        }
    }
}
