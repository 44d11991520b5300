/*
 * Keyed on both messages, the effect restarts only when one of them changes; with both set, only
 * the error shows, and if onShown leaves them as they are, no second toast appears.
 */
package br.com.brivetor.presentation.components

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/** Mostra uma vez, em Toast, o erro ou a mensagem de sucesso do estado; depois chama onShown para limpá-los. */
@Composable
fun MessageToast(errorMessage: String?, successMessage: String?, onShown: () -> Unit) {
    val context = LocalContext.current
    LaunchedEffect(successMessage, errorMessage) {
        val text = errorMessage ?: successMessage
        if (text != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            onShown()
        }
    }
}
