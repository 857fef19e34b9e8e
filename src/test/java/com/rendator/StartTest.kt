/*
 * Starts the app through the splash screen and prints each visible row's number, title and
 * meaning. It checks the first row and the entry count, then renders the window's decor view to a
 * PNG.
 */
package com.rendator

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: the splash screen opens MainActivity, whose screen is saved as target/main.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun splashOpensTheMainList(): Unit = startMain().use { controller ->
        val list = controller.get().list()
        // Each row becomes one string, e.g. "1 Ar-Rahman Yang Maha Pengasih" for row 0.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.numberTextView, R.id.titleTextView, R.id.meaningTextView).joinToString(" ") { row.text(it) }
        }
        rows.forEach { println(it) }
        assertEquals("1 Ar-Rahman Yang Maha Pengasih", rows[0])
        assertEquals(10, list.adapter.itemCount)

        val screen = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // The bitmap takes the decor view's laid-out size, so the view must already be measured by
        // setup.
        screen.draw(Canvas(bitmap))
        File("target/main.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
