/*
 * When invoked, passes the held video bytes unchanged to the view model's sendVideo.
 */
package br.com.brivetor.presentation.chat

// Send video via ViewModel
internal class SendVideo(
    private val viewModel: ChatViewModel,
    private val bytes: ByteArray
) {
    operator fun invoke() {
        viewModel.sendVideo(bytes)
    }
}
