package com.rendator

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.rendator.activity.MainActivity
import com.rendator.activity.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper and lets the background threads (Picasso) finish. */
fun idle() = repeat(5) {
    // The sleep lets Picasso's threads post their results. The looper then runs them, advancing
    // the clock 300 ms, or 1.5 s over the five rounds.
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
}

/** Starts the app as the launcher does: the splash screen, then the MainActivity it opens. */
fun startMain(): ActivityController<MainActivity> {
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    // The intent recorded by the splash screen carries exactly what MainActivity gets at launch.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    idle()
    return main
}

/**
 * This throws if the fragment with this tag has no view, for example while it is detached.
 */
fun MainActivity.list(tag: String = "main"): RecyclerView =
        fragmentManager.findFragmentByTag(tag).view.findViewById(R.id.recyclerView)

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The title of each row that the list holds, in its order. */
fun RecyclerView.titles(): List<String> = (0 until childCount).map { getChildAt(it).text(R.id.titleTextView) }
