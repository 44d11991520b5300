package br.com.brivetor.presentation.chat

import android.content.Context
import android.widget.Toast

// Show video load error toast — displays on failure
internal class ShowVideoLoadError(
    private val context: Context,
    private val e: Exception
) {
    operator fun invoke() {
        // If e.message is null, string concatenation shows the text "null".
        Toast.makeText(context, "Erro ao carregar vídeo: " + e.message, Toast.LENGTH_SHORT).show()
    }
}
