/*
 * Tests the main list tab of MainActivity as started by the splash screen. It covers row contents,
 * the grid/list toggle and whether it survives recreation, and the search filter. It also covers
 * the row bookmark button with the tab count, the count at start, and scrolling on tab reselect
 * and on Position events from the bus. Icons are compared by the drawable resource id they were
 * made from.
 */
package com.rendator

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.eightbitlab.rxbus.Bus
import com.rendator.libs.RtlGridLayoutManager
import com.rendator.model.Event
import com.rendator.repository.BookmarkRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainListTest {

    @Test
    fun listShowsEveryEntryWithNumberColourAndBookmark() = startMain().use { controller ->
        val list = controller.get().list()
        // Scrolls first so position 5 has a bound view holder to look up.
        list.scrollToPosition(5)
        idle()
        val row = list.findViewHolderForAdapterPosition(5).itemView
        assertEquals("6", row.text(R.id.numberTextView))
        assertEquals("Al-Mu'min", row.text(R.id.titleTextView))
        assertEquals("Yang Maha Memberi Keamanan", row.text(R.id.meaningTextView))
        val icon = row.findViewById<ImageView>(R.id.iconImageView)
        // Index 5 wraps round to the first colour, red, since the colours repeat every five (5 % 5
        // = 0).
        assertEquals(ContextCompat.getColor(controller.get(), R.color.red), (icon.background as ColorDrawable).color)
        assertEquals(R.drawable.ic_menu_unbookmark_grey, iconOf(row.findViewById<ImageButton>(R.id.bookmarkImageButton)))
        assertEquals(10, list.adapter.itemCount)
    }

    @Test
    fun gridListToggleSwitchesLayoutIconAndSurvivesRecreation() = startMain().use { controller ->
        shadowOf(controller.get()).clickMenuItem(R.id.menu_grid_list)
        idle()
        val grid = controller.get().list()
        // One click switches to a right-to-left grid of two columns whose rows lay out vertically.
        // The menu icon becomes the list icon, offering the way back.
        assertTrue(grid.layoutManager is RtlGridLayoutManager)
        assertEquals(2, (grid.layoutManager as RtlGridLayoutManager).spanCount)
        assertEquals(LinearLayoutManager.VERTICAL, (grid.getChildAt(0) as android.widget.LinearLayout).orientation)
        assertEquals(R.drawable.ic_menu_list, iconOf(menuItem(controller.get().findViewById(R.id.toolbar))))

        // The grid choice has to hold across recreation of the activity.
        controller.recreate()
        idle()
        assertTrue(controller.get().list().layoutManager is RtlGridLayoutManager)

        shadowOf(controller.get()).clickMenuItem(R.id.menu_grid_list)
        idle()
        val list = controller.get().list()
        // Compares the exact class because GridLayoutManager, and so RtlGridLayoutManager, extends
        // LinearLayoutManager; an is-check would pass for the grid too.
        assertEquals(LinearLayoutManager::class.java, list.layoutManager.javaClass)
        assertEquals(LinearLayoutManager.HORIZONTAL, (list.getChildAt(0) as android.widget.LinearLayout).orientation)
    }

    @Test
    fun searchFiltersByTitleAndMeaningAndClearingShowsAll() = startMain().use { controller ->
        val toolbar = controller.get().findViewById<Toolbar>(R.id.toolbar)
        val searchView = toolbar.menu.findItem(R.id.menu_search).actionView as SearchView
        // Matching ignores case and looks at title and meaning. SUCI matches only Al-Quddus, which
        // is not in its title; malik matches only Al-Malik.
        searchView.setQuery("SUCI", false)
        idle()
        assertEquals(listOf("Al-Quddus"), controller.get().list().titles())
        searchView.setQuery("malik", false)
        idle()
        assertEquals(listOf("Al-Malik"), controller.get().list().titles())
        searchView.setQuery("nothing", false)
        idle()
        assertEquals(0, controller.get().list().adapter.itemCount)
        // An empty query brings back all 10 entries.
        searchView.setQuery("", false)
        idle()
        assertEquals(10, controller.get().list().adapter.itemCount)
    }

    @Test
    fun rowBookmarkTogglesDatabaseIconAndCount() = startMain().use { controller ->
        val main = controller.get()
        val bookmarks = BookmarkRepository(main)
        // Row 2 holds id 3; the click stores it and swaps the grey icon for ic_menu_bookmark.
        main.list().getChildAt(2).findViewById<View>(R.id.bookmarkImageButton).performClick()
        idle()
        assertEquals(listOf("3"), bookmarks.getAll().map { it.id })
        // Looked up again after idling, since the row may have been rebound after the change.
        val button = main.list().getChildAt(2).findViewById<ImageButton>(R.id.bookmarkImageButton)
        assertEquals(R.drawable.ic_menu_bookmark, iconOf(button))
        assertEquals("Bookmark (1)", main.tabLayout.getTabAt(1)!!.text)

        button.performClick()
        idle()
        assertEquals(0, bookmarks.getAll().size)
        assertEquals(R.drawable.ic_menu_unbookmark_grey, iconOf(main.list().getChildAt(2).findViewById<ImageButton>(R.id.bookmarkImageButton)))
        assertEquals("Bookmark (0)", main.tabLayout.getTabAt(1)!!.text)
    }

    @Test
    fun countShowsStoredBookmarksAtStart() {
        // Bookmarks stored before start must already be counted in the first label.
        BookmarkRepository(RuntimeEnvironment.getApplication()).add("4")
        BookmarkRepository(RuntimeEnvironment.getApplication()).add("9")
        startMain().use { assertEquals("Bookmark (2)", it.get().tabLayout.getTabAt(1)!!.text) }
    }

    @Test
    fun mainTabTappedAgainScrollsToTopAndPositionEventScrollsToEntry() = startMain().use { controller ->
        val list = controller.get().list()
        // The Position event scrolls until entry 9 is the last visible. Selecting tab 0, already
        // selected, counts as a reselect and brings the list back to the top.
        Bus.send(Event.Position(9))
        idle()
        assertEquals(9, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        controller.get().tabLayout.getTabAt(0)!!.select()
        idle()
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // With the fragment's view gone, a Position event is ignored.
        val fragment = controller.get().fragmentManager.findFragmentByTag("main")
        controller.get().fragmentManager.beginTransaction().detach(fragment).commitNow()
        Bus.send(Event.Position(5))
        idle()
        // The reattached fragment has a new view, so the list is looked up again for the last
        // check.
        controller.get().fragmentManager.beginTransaction().attach(fragment).commitNow()
        Bus.send(Event.Position(9))
        idle()
        assertEquals(9, (controller.get().list().layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
    }

    /**
     * The resource id the drawable was made from, as recorded by Robolectric's shadow.
     */
    private fun iconOf(button: ImageView) = shadowOf(button.drawable).createdFromResId

    private fun iconOf(item: android.view.MenuItem) = shadowOf(item.icon).createdFromResId

    private fun menuItem(toolbar: Toolbar) = toolbar.menu.findItem(R.id.menu_grid_list)
}
