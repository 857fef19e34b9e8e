/*
 * Drives DetailActivity from a real row tap on the main list. It checks which page opens and that
 * page's texts, and how the toolbar changes at the header's scroll threshold. It also checks that
 * bookmarking from the menu updates the database and the open MainActivity, and that sharing
 * yields a readable PNG through a content Uri. Finally, it checks that Up scrolls the main list to
 * the current page before finishing. Native graphics mode makes the bitmaps really drawn and
 * decoded.
 */
package com.rendator

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import com.rendator.activity.DetailActivity
import com.rendator.activity.MainActivity
import com.rendator.adapter.DetailAdapter
import com.rendator.fragment.DetailFragment
import com.rendator.repository.BookmarkRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailTest {

    /** Taps the main list's row and starts the DetailActivity that the tap asks for. */
    private fun openDetail(main: MainActivity, row: Int): ActivityController<DetailActivity> {
        main.list().getChildAt(row).performClick()
        // Builds the activity from the intent the tap started, so the position extra is the one
        // the list sent.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        return detail
    }

    private fun page(detail: DetailActivity): DetailFragment {
        val pager = detail.findViewById<ViewPager>(R.id.viewPager)
        // Takes the fragment at the pager's current item, so the result follows any page change.
        return (pager.adapter as DetailAdapter).getItemAt(pager.currentItem) as DetailFragment
    }

    @Test
    fun rowTapOpensThePagerAtThatEntry() = startMain().use { main ->
        openDetail(main.get(), 2).use { controller ->
            val pager = controller.get().findViewById<ViewPager>(R.id.viewPager)
            // Row 2 is the third entry, Al-Malik, so the pager opens at 2 of 10 pages, one page
            // per entry.
            assertEquals(2, pager.currentItem)
            assertEquals(10, pager.adapter!!.count)
            val view = page(controller.get()).view!!
            assertEquals("Al-Malik", view.text(R.id.titleTextView))
            assertEquals("Yang Maha Merajai", view.text(R.id.meaningTextView))
            assertEquals("Mengingat nama Al-Malik: yang maha merajai.", view.text(R.id.benefitTextView))
            assertEquals("Nama ke-3 dari Asmaul Husna.", view.text(R.id.informationTextView))
        }
    }

    @Test
    fun toolbarTurnsSolidWithTitleFromTheHeadersEnd() = startMain().use { main ->
        openDetail(main.get(), 2).use { controller ->
            val detail = controller.get()
            val toolbar = detail.findViewById<Toolbar>(R.id.toolbar)
            // Header image height less toolbar height: the scroll at which the image's bottom
            // reaches the toolbar's bottom.
            val threshold = detail.resources.getDimensionPixelSize(R.dimen.parallax_image_height) - toolbar.height
            assertEquals("", toolbar.title)
            // At exactly the threshold the toolbar gets the title, the primary colour and the dark
            // status bar; one pixel less brings back the empty title and colour 0.
            page(detail).onScrollChanged(threshold, false, true)
            assertEquals("Al-Malik", toolbar.title)
            assertEquals(ContextCompat.getColor(detail, R.color.colorPrimary), (toolbar.background as ColorDrawable).color)
            assertEquals(ContextCompat.getColor(detail, R.color.colorPrimaryDark), detail.window.statusBarColor)
            page(detail).onScrollChanged(threshold - 1, false, true)
            assertEquals("", toolbar.title)
            assertEquals(0, (toolbar.background as ColorDrawable).color)
        }
    }

    @Test
    fun bookmarkTogglesAndTheListsFollow() = startMain().use { main ->
        openDetail(main.get(), 2).use { controller ->
            val item = controller.get().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_bookmark)
            // The first click bookmarks id 3, the entry at pager position 2. The open MainActivity
            // must update its tab label and bookmark list without being restarted.
            shadowOf(controller.get()).clickMenuItem(R.id.menu_bookmark)
            idle()
            assertEquals(listOf("3"), BookmarkRepository(main.get()).getAll().map { it.id })
            assertEquals("Unbookmark", item.title)
            assertEquals("Bookmark Added", ShadowToast.getTextOfLatestToast())
            assertEquals("Bookmark (1)", main.get().tabLayout.getTabAt(1)!!.text)
            assertEquals(1, main.get().list("bookmark").adapter.itemCount)

            // The second click is the opposite toggle: it deletes the bookmark and sets the menu
            // title back.
            shadowOf(controller.get()).clickMenuItem(R.id.menu_bookmark)
            idle()
            assertEquals(0, BookmarkRepository(main.get()).getAll().size)
            assertEquals("Bookmark", item.title)
            assertEquals("Bookmark Deleted", ShadowToast.getTextOfLatestToast())
            assertEquals("Bookmark (0)", main.get().tabLayout.getTabAt(1)!!.text)
            assertEquals(0, main.get().list("bookmark").adapter.itemCount)
        }
    }

    @Test
    fun shareOffersTheCardAsAReadablePng() = startMain().use { main ->
        openDetail(main.get(), 2).use { controller ->
            shadowOf(controller.get()).clickMenuItem(R.id.menu_share)
            // Picasso loads the card's image on its own thread before share() runs.
            repeat(20) { if (shadowOf(controller.get()).peekNextStartedActivity() == null) idle() }
            // The first started activity is a chooser that wraps the ACTION_SEND intent.
            val chooser = shadowOf(controller.get()).nextStartedActivity
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("image/*", send.type)
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("content", uri.scheme)
            // Reading the Uri through the content resolver shows the file is readable by others.
            // Pixel (1, 1) is expected in green, the colour for index 2 (red, blue, green).
            val card = controller.get().contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            assertEquals(ContextCompat.getColor(controller.get(), R.color.green), card.getPixel(1, 1))
        }
    }

    @Test
    fun upScrollsTheMainListToThePageAndCloses() = startMain().use { main ->
        openDetail(main.get(), 2).use { controller ->
            controller.get().findViewById<ViewPager>(R.id.viewPager).currentItem = 9
            idle()
            shadowOf(controller.get()).clickMenuItem(android.R.id.home)
            idle()
            assertTrue(controller.get().isFinishing)
            assertEquals(9, (main.get().list().layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        }
    }
}
