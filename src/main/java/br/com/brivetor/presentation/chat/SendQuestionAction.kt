/*
 * Click handler that first sends the stored question to chat and then dismisses; if the send
 * callback throws, the dismiss never runs.
 */
package br.com.brivetor.presentation.chat

internal class SendQuestionAction(
    private val onSendQuestionToChat: (String) -> Unit,
    private val q: String,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSendQuestionToChat(q)
        onDismiss()
    }
}
