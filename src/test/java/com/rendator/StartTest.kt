package com.rendator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.rendator.activity.MainActivity
import com.rendator.activity.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: the splash screen opens MainActivity, whose list is drawn into target/main.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun splashOpensTheMainList() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val recyclerView = main.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }.map { row ->
            listOf(R.id.numberTextView, R.id.titleTextView, R.id.meaningTextView)
                    .joinToString(" ") { row.findViewById<TextView>(it).text }
        }
        rows.forEach { println(it) }
        assertEquals("1 Ar-Rahman Yang Maha Pengasih", rows[0])
        assertEquals(10, recyclerView.adapter.itemCount)

        val screen = main.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/main.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
