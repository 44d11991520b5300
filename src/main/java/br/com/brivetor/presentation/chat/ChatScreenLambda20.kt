package br.com.brivetor.presentation.chat

import androidx.compose.runtime.Composer

// Re-runs the chat screen composable with the captured arguments when its scope recomposes.
class ChatScreenLambda20(
    private val text: String,
    private val onTextChange: (String) -> Unit,
    private val onSendClick: () -> Unit,
    private val onAttachClick: () -> Unit,
    private val onEmojiClick: () -> Unit,
    private val onCameraClick: () -> Unit,
    private val isEnabled: Boolean,
    private val isLoading: Boolean,
    private val maxLines: Int,
    private val onDismiss: () -> Unit,
    private val onRetry: () -> Unit,
    private val onClear: () -> Unit,
    private val titleRes: Int,
    private val iconRes: Int,
    private val labelRes: Int
) : (Composer, Int) -> Unit {

    /**
     * Takes the composer and Int from the runtime and passes both through untouched. The class
     * holds only the fifteen captured values, so every call repeats the same arguments.
     */
    override fun invoke(composer: Composer, int: Int) {
        // Arguments bind by position, and many share a type (seven lambdas, three resource Ints),
        // so swapping two still compiles but mixes them up. Composer and the Int must stay last.
        chatScreenLambda20(
            this.text,
            this.onTextChange,
            this.onSendClick,
            this.onAttachClick,
            this.onEmojiClick,
            this.onCameraClick,
            this.isEnabled,
            this.isLoading,
            this.maxLines,
            this.onDismiss,
            this.onRetry,
            this.onClear,
            this.titleRes,
            this.iconRes,
            this.labelRes,
            composer,
            int
        )
    }
}
