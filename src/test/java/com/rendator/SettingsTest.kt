/*
 * Exercises the settings fragment by calling its preferences' listeners directly. It covers the
 * language summary, the restart into the chosen language, the introduction and about dialogs, and
 * the rate link with its fallback toast.
 */
package com.rendator

import android.content.Intent
import android.preference.PreferenceManager
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import com.rendator.activity.MainActivity
import com.rendator.activity.SplashScreenActivity
import com.rendator.fragment.TabSettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun settings(main: MainActivity) = main.fragmentManager.findFragmentByTag("setting") as TabSettingFragment

    /**
     * Calls the click listener itself rather than tapping a row, so the preference need not be on
     * screen.
     */
    private fun click(main: MainActivity, key: String) = settings(main).findPreference(key).let {
        it.onPreferenceClickListener.onPreferenceClick(it)
    }

    @Test
    fun summaryShowsTheStoredLanguage() {
        // The default language "id" shows as Bahasa Indonesia.
        startMain().use { assertEquals("Bahasa Indonesia", settings(it.get()).findPreference("language").summary) }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "en").commit()
        startMain().use { assertEquals("English", settings(it.get()).findPreference("language").summary) }
    }

    @Test
    fun choosingEnglishRestartsTheAppInEnglish() = startMain().use { controller ->
        settings(controller.get()).findPreference("language").let { it.onPreferenceChangeListener.onPreferenceChange(it, "en") }
        val restart = shadowOf(controller.get()).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, restart.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        assertTrue(controller.get().isFinishing)

        // Runs the restart chain by hand, splash then the MainActivity it starts. It checks that
        // both the database texts and the resource strings are now English.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, restart).setup().get()
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().use {
            idle()
            assertEquals("The Most Gracious", it.get().list().getChildAt(0).text(R.id.meaningTextView))
            assertEquals("List", it.get().tabLayout.getTabAt(0)!!.text)
        }
    }

    @Test
    fun introductionAndAboutOpenTheirDialogs() = startMain().use { controller ->
        click(controller.get(), "intro")
        val wiki = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textview_wiki)
        // single() demands exactly one link span in the introduction text.
        val link = (wiki.text as android.text.Spanned).getSpans(0, wiki.text.length, URLSpan::class.java).single()
        assertEquals("http://id.wikipedia.org/wiki/Asmaul_Husna", link.url)
        assertTrue(wiki.movementMethod is LinkMovementMethod)

        click(controller.get(), "about")
        val about = ShadowDialog.getLatestDialog()
        assertTrue(about.isShowing)
        // The about dialog has no wiki view, which tells it apart from the introduction dialog.
        assertNull(about.findViewById(R.id.textview_wiki))
    }

    @Test
    fun rateOpensTheStoreOrSaysThereIsNone() = startMain().use { controller ->
        click(controller.get(), "rate")
        assertEquals("market://details?id=com.rendator", shadowOf(controller.get()).nextStartedActivity.dataString)

        // From here Robolectric makes starting an intent that no activity handles fail, so the
        // second click reaches the toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click(controller.get(), "rate")
        assertEquals("Could not open Play Store", ShadowToast.getTextOfLatestToast())
    }
}
