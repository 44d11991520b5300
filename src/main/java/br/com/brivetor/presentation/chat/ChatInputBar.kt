package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.presentation.theme.EloPrimary
import br.com.brivetor.presentation.theme.eloPurpleAccent

// Key of the input bar's restart group.
private const val CHAT_INPUT_BAR_KEY = 0x43484154

/**
 * The chat input bar, written in the form the Compose compiler gives a restartable composable: it
 * draws into the composer it is handed inside a restart group and registers RestartChatInputBar to
 * draw it again with the same arguments when that group is invalidated.
 *
 * While isEnabled the bar shows the gift (onGiftClick), photo (onAttachClick) and video
 * (onVideoClick) buttons, the text field (text, onTextChange, maxLines; onClear empties it), the
 * voice-note button (iconRes; onRecordClick starts a recording) and send (onSendClick; spinner
 * while isLoading). While a voice note records (isEnabled false) it shows the recording strip
 * instead: titleRes as its title, labelRes on the discard button (onDismiss), onRecordClick to
 * record again and send (onSendClick) to send the take.
 */
fun chatInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    onSendClick: () -> Unit,
    onAttachClick: () -> Unit,
    onGiftClick: () -> Unit,
    onVideoClick: () -> Unit,
    isEnabled: Boolean,
    isLoading: Boolean,
    maxLines: Int,
    onDismiss: () -> Unit,
    onRecordClick: () -> Unit,
    onClear: () -> Unit,
    titleRes: Int,
    iconRes: Int,
    labelRes: Int,
    composer: Composer,
    changed: Int
) {
    val group = composer.startRestartGroup(CHAT_INPUT_BAR_KEY)
    val bar: @Composable () -> Unit = {
        Surface(tonalElevation = 3.dp) {
            if (isEnabled) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onGiftClick, modifier = Modifier.size(40.dp)) {
                        Icon(Icons.Default.CardGiftcard, "Presentes", tint = EloPrimary)
                    }
                    IconButton(onClick = onAttachClick, modifier = Modifier.size(40.dp)) {
                        Icon(Icons.Default.Image, "Enviar foto", tint = eloPurpleAccent)
                    }
                    IconButton(onClick = onVideoClick, modifier = Modifier.size(40.dp)) {
                        Icon(Icons.Default.Videocam, "Enviar vídeo", tint = eloPurpleAccent)
                    }
                    OutlinedTextField(
                        value = text,
                        onValueChange = onTextChange,
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("Mensagem...", fontSize = 14.sp) },
                        trailingIcon = if (text.isNotEmpty()) {
                            {
                                IconButton(onClick = onClear) { Icon(Icons.Default.Close, "Limpar texto") }
                            }
                        } else null,
                        maxLines = maxLines,
                        shape = RoundedCornerShape(24.dp)
                    )
                    IconButton(onClick = onRecordClick, modifier = Modifier.size(40.dp)) {
                        Icon(painterResource(iconRes), "Gravar mensagem de voz", tint = EloPrimary)
                    }
                    SendButton(onSendClick, isLoading)
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Icon(painterResource(iconRes), null, tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(28.dp))
                    Spacer(Modifier.width(4.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(stringResource(titleRes), fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        Text("Gravando...", fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
                    }
                    TextButton(onClick = onDismiss) { Text(stringResource(labelRes)) }
                    IconButton(onClick = onRecordClick) { Icon(Icons.Default.Refresh, "Gravar de novo") }
                    SendButton(onSendClick, isLoading)
                }
            }
        }
    }
    // A composable lambda compiles to a (Composer, Int) function; running it on this composer
    // draws the bar inside the restart group opened above.
    @Suppress("UNCHECKED_CAST")
    (bar as (Composer, Int) -> Unit)(group, changed)
    group.endRestartGroup()?.updateScope(
        RestartChatInputBar(
            text, onTextChange, onSendClick, onAttachClick, onGiftClick, onVideoClick, isEnabled, isLoading,
            maxLines, onDismiss, onRecordClick, onClear, titleRes, iconRes, labelRes
        )
    )
}

// Round send button; ChatInputBarContent swaps its icon for a spinner while sending.
@Composable
private fun SendButton(onSendClick: () -> Unit, isLoading: Boolean) {
    FilledIconButton(
        onClick = onSendClick,
        enabled = !isLoading,
        shape = CircleShape,
        colors = IconButtonDefaults.filledIconButtonColors(containerColor = EloPrimary, disabledContainerColor = EloPrimary)
    ) {
        ChatInputBarContent(isLoading)()
    }
}
