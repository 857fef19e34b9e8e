/*
 * Tests the bookmark tab end to end. It checks that rows come from the bookmarked ids and that a
 * row's button removes one. It also checks that the tab count follows and that a Refresh event on
 * the bus reloads the list.
 */
package com.rendator

import android.view.View
import com.eightbitlab.rxbus.Bus
import com.rendator.activity.DetailActivity
import com.rendator.fragment.DetailFragment
import com.rendator.model.Event
import com.rendator.repository.BookmarkRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarkTabTest {

    /**
     * Built on the application context, so bookmarks added here go to the database the activities
     * read.
     */
    private val bookmarks = BookmarkRepository(RuntimeEnvironment.getApplication())

    @Test
    fun tabListsBookmarksAndRowButtonRemovesOne() {
        listOf("2", "5", "8").forEach { bookmarks.add(it) }
        startMain().use { controller ->
            controller.get().tabLayout.getTabAt(1)!!.select()
            idle()
            val list = controller.get().list("bookmark")
            assertEquals(listOf("Ar-Rahim", "As-Salam", "Al-Aziz"), list.titles())

            // Removes the middle row, As-Salam (id 5); the shown titles, the stored ids and the
            // tab label must all drop to two.
            list.getChildAt(1).findViewById<View>(R.id.bookmarkImageButton).performClick()
            idle()
            assertEquals(listOf("Ar-Rahim", "Al-Aziz"), list.titles())
            assertEquals(listOf("2", "8"), bookmarks.getAll().map { it.id })
            assertEquals("Bookmark (2)", controller.get().tabLayout.getTabAt(1)!!.text)

            list.getChildAt(1).performClick()
            val intent = shadowOf(controller.get()).nextStartedActivity
            assertEquals(DetailActivity::class.java.name, intent.component!!.className)
            // The row left at index 1 is Al-Aziz, id 8, and it opens the pager at 7: the position
            // passed is the entry's id less one, not the row's index in the bookmark list.
            assertEquals(7, intent.getIntExtra(DetailFragment.EXTRA_POSITION, -1))

            // A second tap while the row is leaving changes nothing more.
            list.getChildAt(0).findViewById<View>(R.id.bookmarkImageButton).run { performClick(); performClick() }
            idle()
            assertEquals(listOf("Al-Aziz"), list.titles())
            assertEquals(listOf("8"), bookmarks.getAll().map { it.id })
            assertEquals("Bookmark (1)", controller.get().tabLayout.getTabAt(1)!!.text)
        }
    }

    @Test
    fun refreshEventReloadsTheTab() = startMain().use { controller ->
        val list = controller.get().list("bookmark")
        assertEquals(0, list.adapter.itemCount)
        bookmarks.add("7")
        // The tab shows nothing after the add alone; it reloads from the database only when the
        // event arrives.
        Bus.send(Event.Refresh(6, "Bookmark Added"))
        idle()
        assertEquals(1, list.adapter.itemCount)
    }
}
