/*
 * Builds a preference screen from R.xml.preferences and attaches listeners to the preferences
 * keyed language, intro, about and rate. Choosing a language stores the code under "language",
 * applies it to the activity's resource locale and restarts the app through SplashScreenActivity,
 * while updateLanguagePreference shows the stored choice as the list summary. Intro and about each
 * open an AlertDialog inflated from a layout with one OK button, and rate opens the store page for
 * this package.
 */
package com.rendator.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import android.widget.Toast
import com.rendator.R
import com.rendator.activity.SplashScreenActivity
import timber.log.Timber
import java.util.Locale

class TabSettingFragment: PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add 'general' preferences, defined in the XML file
        addPreferencesFromResource(R.xml.preferences)

        // Save the chosen language and restart the app with it
        val language = findPreference("language")
        // Shows the stored language as the summary before any change is made.
        updateLanguagePreference()
        language.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            val prefers: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
            // Same key that updateLanguagePreference reads back, where "id" is the default.
            prefers.edit().putString("language", newValue.toString()).apply()
            Timber.d("language: "+newValue.toString())
            setLangRecreate(newValue.toString())
            // apply() updates the in-memory values at once, so this read already sees newValue.
            updateLanguagePreference()
            true
        }

        val preferenceIntro = findPreference("intro")
        preferenceIntro.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference? ->
            val builder = android.support.v7.app.AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_introduction, null)
            builder.setView(dialogView)

            val wikiTextView = dialogView.findViewById(R.id.textview_wiki) as TextView
            // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes it
            // respond to taps.
            val text = getString(R.string.sumber)+": <a href=\"http://id.wikipedia.org/wiki/Asmaul_Husna\">Wikipedia</a>"
            wikiTextView.movementMethod = LinkMovementMethod.getInstance()
            wikiTextView.text = Html.fromHtml(text)

            val positiveText = getString(android.R.string.ok)
            builder.setPositiveButton(positiveText) { dialog, which -> dialog.dismiss() }

            val dialog = builder.create()
            dialog.show()
            true
        }

        val preferenceabout = findPreference("about")
        preferenceabout.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference? ->
            val builder = android.support.v7.app.AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_about, null)
            builder.setView(dialogView)

            val positiveText = getString(android.R.string.ok)
            builder.setPositiveButton(positiveText) { dialog, which -> dialog.dismiss() }

            val dialog = builder.create()
            dialog.show()
            true
        }

        val preferencerate = findPreference("rate")
        preferencerate.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference? ->
            val uri = Uri.parse("market://details?id=" + activity.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, "Could not open Play Store", Toast.LENGTH_SHORT).show()
            }
            true
        }

    }

    /**
     * Builds a Locale from the bare language code, e.g. "id" gives language id with no country,
     * sets it as the process default and writes it into the activity's resource configuration.
     */
    fun setLangRecreate(languageValue:String) {
        val config: Configuration = activity.resources.configuration
        val locale = Locale(languageValue)
        Locale.setDefault(locale)
        config.locale = locale
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
        // here langu get updated
        activity.recreate()
        // Then replaces the whole task with SplashScreenActivity, using a fade, so the app starts
        // again under the new locale.
        finishActivity()
    }

    private fun finishActivity() {
        var intent = Intent(activity, SplashScreenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        activity.finish()
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun updateLanguagePreference() {
        val language = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("language", "id")
        val listPref = findPreference("language") as ListPreference
        // translate_label is read at this index, so it must list its labels in the same order as
        // the list's entry values.
        val index = listPref.findIndexOfValue(language)
        val values = resources.getStringArray(R.array.translate_label)
        listPref.summary = values[index]
    }

}
