/*
 * Renders a lazy-list item that lists received super messages under a header showing their count,
 * followed by a divider. Each message becomes a SuperMessageItem. Its accept callback asks the
 * view model to accept that message and passes the returned match id and name on to the chat
 * navigation callback. The list is read from the shared UI state each time this recomposes.
 */
package br.com.brivetor.presentation.matches

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.SuperMessagesSection(
    uiState: State<MatchesUiState>,
    viewModel: MatchesViewModel,
    onNavigateToChat: (matchId: String, otherUserName: String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "💌", fontSize = 18.sp
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The header count comes from the same list that is iterated below, so both match
            // within one composition.
            Text(
                text = "Super Mensagens Recebidas (${uiState.value.superMessages.size})",
                color = Color(0xFF1565C0),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        uiState.value.superMessages.forEach { msg ->
            // Accepting a super message opens the chat of the resulting match
            val onAccept = remember(viewModel, msg, onNavigateToChat) {
                {
                    viewModel.acceptSuperMessage(msg) { matchId, otherUserName ->
                        onNavigateToChat(matchId, otherUserName)
                    }
                }
            }
            SuperMessageItem(msg, onAccept)
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The header and divider are still drawn when the list is empty, and the header then shows
        // a count of 0.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp)
        )
    }
}
