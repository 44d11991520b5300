/*
 * Picks what the chat send button shows: a small white spinner while isSending is true, otherwise
 * a send icon.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ChatInputBarContent(private val isSending: Boolean) {

    @Composable
    operator fun invoke() {
        // isSending is fixed when the instance is built, so the button only changes state when a
        // new ChatInputBarContent is made with the other flag.
        if (this.isSending) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // The contentDescription "Enviar" gives screen readers a label for the icon-only
            // button.
            Icon(
                imageVector = Icons.Default.Send,
                contentDescription = "Enviar",
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
