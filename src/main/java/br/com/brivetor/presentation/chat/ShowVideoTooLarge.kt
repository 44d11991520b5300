/*
 * Shows a long toast, in Portuguese, saying the video is too large and must be at most 30MB; the
 * size itself is not checked here.
 */
package br.com.brivetor.presentation.chat

import android.content.Context
import android.widget.Toast

// Show video too large toast
internal class ShowVideoTooLarge(
    private val context: Context
) {
    operator fun invoke() {
        Toast.makeText(
            context,
            "Vídeo muito grande. Escolha um vídeo de até 30MB.",
            Toast.LENGTH_LONG
        ).show()
    }
}
