/*
 * Reads an image from a content URI, decodes it, shrinks it so its longer side is at most 1080
 * pixels, and re-encodes it as JPEG at quality 75. It then passes the bytes to the view model's
 * sendImage on the main thread. Any exception along the way is shown as a short toast, also on the
 * main thread.
 */
package br.com.brivetor.presentation.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers

// Load image from URI, downscale to at most 1080px, compress as JPEG, and send via ViewModel
internal class LoadAndSendImage(
    private val context: Context,
    private val uri: Uri,
    private val viewModel: ChatViewModel
) {
    suspend operator fun invoke() {
        try {
            // If the stream cannot be opened or the data does not decode, bytes ends up null, so
            // nothing is sent and no toast appears.
            val bytes = context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val original = BitmapFactory.decodeStream(inputStream)
                    ?: return@use null
                val maxDim = 1080
                val width = original.width
                val height = original.height
                // Landscape example: 4000x3000 scales to 1080 by 3000*1080/4000 = 810.
                val (scaledW, scaledH) = if (width > height && width > maxDim) {
                    Pair(maxDim, (height.toFloat() * maxDim / width).toInt())
                } else if (height > maxDim) {
                    // Portrait or square example: 3000x4000 scales to 810x1080.
                    Pair((width.toFloat() * maxDim / height).toInt(), maxDim)
                } else {
                    Pair(width, height)
                }
                val scaled = Bitmap.createScaledBitmap(original, scaledW, scaledH, true)
                val stream = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, 75, stream)
                stream.toByteArray()
            }

            // An empty result is dropped as well as a null one.
            if (bytes != null && bytes.isNotEmpty()) {
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    viewModel.sendImage(bytes)
                }
            }
        } catch (e: Exception) {
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    "Erro ao carregar foto: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
