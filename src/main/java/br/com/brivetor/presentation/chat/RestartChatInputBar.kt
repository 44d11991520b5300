/*
 * Keeps fifteen chat input bar arguments and, when invoked with a Composer and a change mask,
 * passes them all to chatInputBar in declaration order. Because it is a (Composer, Int) -> Unit,
 * an instance can be stored and called later as a plain function value.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.runtime.Composer

// Re-runs the chat input bar composable with the captured arguments when its scope recomposes.
class RestartChatInputBar(
    private val text: String,
    private val onTextChange: (String) -> Unit,
    private val onSendClick: () -> Unit,
    private val onAttachClick: () -> Unit,
    private val onGiftClick: () -> Unit,
    private val onVideoClick: () -> Unit,
    private val isEnabled: Boolean,
    private val isLoading: Boolean,
    private val maxLines: Int,
    private val onDismiss: () -> Unit,
    private val onRecordClick: () -> Unit,
    private val onClear: () -> Unit,
    private val titleRes: Int,
    private val iconRes: Int,
    private val labelRes: Int
) : (Composer, Int) -> Unit {

    /**
     * The composer and changed values are passed straight through to chatInputBar without being
     * modified.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // The argument order must follow chatInputBar's parameters. Neighbouring values of the
        // same type, such as the five click lambdas or the three resource ints, would still
        // compile if swapped but would reach the wrong parameters.
        chatInputBar(
            this.text,
            this.onTextChange,
            this.onSendClick,
            this.onAttachClick,
            this.onGiftClick,
            this.onVideoClick,
            this.isEnabled,
            this.isLoading,
            this.maxLines,
            this.onDismiss,
            this.onRecordClick,
            this.onClear,
            this.titleRes,
            this.iconRes,
            this.labelRes,
            composer,
            changed
        )
    }
}
