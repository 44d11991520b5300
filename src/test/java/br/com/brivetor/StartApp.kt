/*
 * Builds MainActivity through Robolectric, advances the main looper, prints every text in the
 * Compose semantics tree and renders the window into a PNG file. The fixed qualifiers give a 360
 * by 640 dp screen at xhdpi, which is twice the dp size in pixels, so the bitmap is 720 by 1280.
 * Native graphics mode is set so drawing to the Canvas produces real pixels.
 */
package br.com.brivetor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import br.com.brivetor.presentation.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app as Android would (EloApplication from the manifest, then MainActivity), prints the text of the
 * screen it shows and writes target/start-screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Twenty steps of 100 ms advance the main looper by two seconds in total, running queued
        // and delayed work before the screen is read.
        repeat(20) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        val root = activity.window.decorView.rootView
        println("Screen text:")
        // If no Compose root is found in the view tree, no text is printed, but the screenshot is
        // still written.
        findCompose(root)?.semanticsOwner?.unmergedRootSemanticsNode?.let { printTexts(it) }
        // The bitmap takes the decor view's laid-out size after setup.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and missing parent folders are created
        // first.
        val file = File("target/start-screen.png").absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    /**
     * Depth-first search returning the first view that implements RootForTest, or null when none
     * does.
     */
    private fun findCompose(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCompose(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Prints plain text indented and editable text in brackets, then recurses into the unmerged
     * children in order.
     */
    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.children.forEach { printTexts(it) }
    }
}
