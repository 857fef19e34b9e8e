/*
 * Sets the default Locale and the resources' configuration to the stored language code before
 * starting MainActivity, so that activity's strings come out in that language. It then finishes,
 * so Back does not return to the splash screen.
 */
package com.rendator.activity

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import java.util.Locale

/**
 * The launcher: applies the stored language (preference "language", default "id") and opens
 * MainActivity.
 */
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val locale = Locale(PreferenceManager.getDefaultSharedPreferences(this).getString("language", "id"))
        Locale.setDefault(locale)
        val config = resources.configuration
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
