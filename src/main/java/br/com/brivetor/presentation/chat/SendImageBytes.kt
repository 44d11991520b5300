/*
 * When invoked, passes the held image bytes unchanged to the view model's sendImage.
 */
package br.com.brivetor.presentation.chat

// Send image via ViewModel
internal class SendImageBytes(
    private val viewModel: ChatViewModel,
    private val bytes: ByteArray
) {
    operator fun invoke() {
        viewModel.sendImage(bytes)
    }
}
