/*
 * Checks that ImageCompressor.compressFromBytes turns a 1000 × 500 red PNG into a JPEG scaled down
 * to maxWidth 200. The output's leading bytes and its decoded bounds are then checked, without
 * decoding its pixels.
 */
package br.com.brivetor.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import br.com.brivetor.data.util.ImageCompressor
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCompressorTest {
    @Test
    fun wideImageBecomesJpegNoWiderThanMaxWidthKeepingItsProportions() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()

        val out = ImageCompressor.compressFromBytes(png, maxWidth = 200)

        // Masking with 0xFF turns the signed bytes into 0..255 so they compare with the int list.
        assertEquals(listOf(0xFF, 0xD8, 0xFF), out.take(3).map { it.toInt() and 0xFF })
        // inJustDecodeBounds fills in the mime type and size without decoding pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(out, 0, out.size, bounds)
        // 1000 × 500 scaled to width 200 keeps its 2:1 ratio, so the height is 100.
        assertEquals(listOf("image/jpeg", "200", "100"), listOf(bounds.outMimeType, "${bounds.outWidth}", "${bounds.outHeight}"))
    }
}
