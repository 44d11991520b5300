/*
 * Shrinks picture bytes to a JPEG no wider than a given width, at quality 80, freeing the bitmaps
 * it made along the way.
 */
package br.com.brivetor.data.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object ImageCompressor {

    private const val JPEG_QUALITY = 80

    /**
     * Decodifica a imagem, reduz para no máximo maxWidth de largura (mantendo a proporção) e
     * devolve os bytes em JPEG. Bytes que não são uma imagem voltam sem alteração.
     */
    fun compressFromBytes(bytes: ByteArray, maxWidth: Int): ByteArray {
        // Lê só as dimensões primeiro para decodificar fotos grandes já reduzidas na memória
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return bytes

        var sampleSize = 1
        // Doubles the power-of-two sample size while the sampled width stays at or above maxWidth.
        // Example: 4000 px and 1080 gives 2000 ≥ 1080, so 2; then 1000 < 1080 stops, and the
        // decode yields about 2000 px.
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth) sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return bytes

        val scaled = if (decoded.width > maxWidth) {
            // Long math keeps height × maxWidth from overflowing Int; e.g. 2000×1500 scaled to
            // 1080 gives a height of 810. Very wide images still get at least 1 px.
            val height = (decoded.height.toLong() * maxWidth / decoded.width).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(decoded, maxWidth, height, true)
        } else {
            decoded
        }

        val output = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
        // When no scaling happened, scaled is decoded itself, so it is recycled once, through
        // decoded.
        if (scaled !== decoded) scaled.recycle()
        decoded.recycle()
        return output.toByteArray()
    }
}
