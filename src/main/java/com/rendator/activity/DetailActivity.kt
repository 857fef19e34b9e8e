/*
 * Shows one page per entry in a ViewPager. The adapter is sized by the count MainRepository
 * returns. The pager opens at the position passed in the intent, or at 0 when the intent has none.
 */
package com.rendator.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.rendator.R
import com.rendator.adapter.DetailAdapter
import com.rendator.fragment.DetailFragment
import com.rendator.repository.MainRepository

/**
 * Pages through all entries, opening at DetailFragment.EXTRA_POSITION, under a see-through
 * toolbar that DetailFragment colours as the page scrolls.
 */
class DetailActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate finds it and makes it the action bar.
     */
    var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = DetailAdapter(supportFragmentManager, MainRepository(this).getAll().size)
        viewPager.currentItem = intent.getIntExtra(DetailFragment.EXTRA_POSITION, 0)
    }
}
