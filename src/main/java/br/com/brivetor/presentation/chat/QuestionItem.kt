/*
 * Renders one question string from a lazy list as a full-width clickable card with 14 dp corners,
 * and QuestionText draws the text inside it. A click runs a SendQuestionAction, which passes the
 * question to onSendQuestionToChat and then calls onDismiss.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class QuestionItem(
    private val items: List<Any?>,
    private val onSendQuestionToChat: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    /**
     * @param index the item index
     */
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // Items must be non-null Strings; any other value makes this cast throw.
        val q = items[index] as String
        val shape = RoundedCornerShape(14.dp)
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        val modifier: Modifier = Modifier.fillMaxWidth()
        // Remembered against the send callback, the text and onDismiss, so a change to any of them
        // produces a fresh action.
        val onClick = remember(
            onSendQuestionToChat, q, onDismiss
        ) { SendQuestionAction(onSendQuestionToChat, q, onDismiss) }
        Card(modifier = modifier.clickable(onClick = onClick), shape = shape, colors = colors) {
            with(QuestionText(
                q = q,
            )) {
                Content()
            }
        }
    }
}
