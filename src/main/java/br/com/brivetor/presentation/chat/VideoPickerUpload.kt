package br.com.brivetor.presentation.chat

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 30 MiB
private const val MAX_VIDEO_SIZE_BYTES = 31457280

suspend fun pickVideoUpload(context: Context, uri: Uri, viewModel: ChatViewModel) {
    try {
        // At most one buffer past the size limit is read, so a larger file is refused without
        // being loaded whole.
        val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (out.size() <= MAX_VIDEO_SIZE_BYTES) {
                val count = input.read(buffer)
                if (count < 0) break
                out.write(buffer, 0, count)
            }
            out.toByteArray()
        }
        // Nothing to upload when the stream could not be opened or was empty
        if (bytes == null || bytes.isEmpty()) return
        // Exactly 31457280 bytes (30 MiB) is still accepted; only larger files are rejected.
        if (bytes.size > MAX_VIDEO_SIZE_BYTES) {
            withContext(Dispatchers.Main) { ShowVideoTooLarge(context)() }
            return
        }
        withContext(Dispatchers.Main) { SendVideo(viewModel, bytes)() }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { ShowVideoLoadError(context, e)() }
    }
}
