/*
 * Keeps three tab fragments in one container and switches between them by showing one and hiding
 * the rest, rather than replacing them. The fragments are added under the tags in TAGS only on a
 * fresh start. After recreation the fragment manager restores them, so lookups by tag still find
 * them. The listener is registered before the tabs are added, so adding the first tab selects it
 * and runs onTabSelected at once.
 */
package com.rendator.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.rendator.R
import com.rendator.fragment.TabBookmarkFragment
import com.rendator.fragment.TabMainFragment
import com.rendator.fragment.TabSettingFragment
import com.rendator.repository.BookmarkRepository

/**
 * Hosts the main list, the bookmarks and the settings, one tab each; the selected tab's fragment
 * is shown and the others are hidden.
 */
class MainActivity : AppCompatActivity(), TabLayout.OnTabSelectedListener {

    companion object {
        /**
         * Index i is the tag of the fragment for tab position i, so this order must match the
         * order the tabs are added in.
         */
        private val TAGS = arrayOf("main", "bookmark", "setting")
    }

    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, TabMainFragment(), TAGS[0])
                    .add(R.id.container, TabBookmarkFragment(), TAGS[1])
                    .add(R.id.container, TabSettingFragment(), TAGS[2])
                    .commit()
            // Applies the adds now rather than later, because adding the first tab below already
            // calls onTabSelected, which looks the fragments up by tag.
            fragmentManager.executePendingTransactions()
        }

        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(this)
        for (title in intArrayOf(R.string.tab_main, R.string.tab_bookmark, R.string.tab_setting)) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        setCountBookmark()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val transaction = fragmentManager.beginTransaction()
        // All three fragments go into one transaction: the one whose index equals the tab position
        // is shown and the other two are hidden.
        TAGS.forEachIndexed { position, tag ->
            val fragment = fragmentManager.findFragmentByTag(tag)
            if (position == tab.position) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Tapping the list tab while it is selected refreshes the list; reselecting the other tabs
     * does nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        if (tab.position == 0) {
            (fragmentManager.findFragmentByTag(TAGS[0]) as TabMainFragment).refresh()
        }
    }

    /** Shows the number of bookmarked entries on the bookmark tab's label. */
    fun setCountBookmark() {
        // Reads the bookmarks from the database on each call, so the label changes only when this
        // is called again; with 2 bookmarks the label is the tab name followed by " (2)".
        tabLayout.getTabAt(1)!!.text = getString(R.string.tab_bookmark) + " (" + BookmarkRepository(this).getAll().size + ")"
    }
}
