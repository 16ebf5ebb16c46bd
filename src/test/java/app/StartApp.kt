/*
 * Renders the launched MainActivity, prints its screen texts and writes the drawn window to a PNG,
 * and offers the semantics-tree helpers that the UI tests use to find and read controls.
 * screenNodes finds the Compose host view, forces a measure and layout, and returns the merged
 * semantics nodes. screenTexts flattens those nodes into one list of strings.
 */
package app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Starts the app: launches MainActivity, prints the texts on screen and writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // setup() takes the activity through create, start and resume, so its window has a
        // laid-out size to draw.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        println(screenTexts(activity).joinToString("\n"))
        val view = activity.window.decorView
        // The bitmap takes the decor view's measured size, which the Config qualifiers in the
        // tests control.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the process's working directory. PNG is lossless, so the quality
        // value 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png")
    }

    companion object {
        /** The semantics nodes of the screen, top to bottom. */
        @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.ui.InternalComposeUiApi::class)
        fun screenNodes(activity: MainActivity): List<SemanticsNode> {
            // Walks the view tree one level at a time: each step replaces the list with all
            // children of its ViewGroups, and an empty level ends the sequence. The first view
            // that is a ViewRootForTest is the Compose host; if there is none, first() throws.
            val root = generateSequence(listOf(activity.window.decorView)) { views ->
                views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                    .ifEmpty { null }
            }.flatten().filterIsInstance<ViewRootForTest>().first()
            // Measures and lays out any pending changes first, so the semantics tree matches the
            // latest composition.
            root.measureAndLayoutForTest()
            // true asks for the merged tree, so a button's child texts belong to the button node,
            // which click() relies on.
            return root.semanticsOwner.getAllSemanticsNodes(true)
        }

        /** The texts and content descriptions of the screen, top to bottom. */
        fun screenTexts(activity: MainActivity): List<String> =
            screenNodes(activity).flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            }
    }
}
