/*
 * Shows one entry, chosen by the position in the arguments, from the main repository's list on a
 * scrolling detail screen with a parallax header. onCreate builds the repositories. onViewCreated
 * loads the list, fills the text views and header image, and applies the first scroll state.
 * onCreateOptionsMenu then reads the chosen entry to set the bookmark item. The menu actions
 * toggle the bookmark in the database, reload the shared list and post bus events carrying the
 * pager position; sharing renders a layout to a bitmap and offers it through a chooser.
 */
package com.rendator.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.rendator.R
import com.rendator.activity.DetailActivity
import com.rendator.database.DatabaseProvider
import com.rendator.model.RendaTor
import com.rendator.model.Event
import com.rendator.repository.BookmarkRepository
import com.rendator.repository.MainRepository
import com.rendator.utils.AppUtil
import com.eightbitlab.rxbus.Bus
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.google.android.gms.ads.AdRequest
import com.nineoldandroids.view.ViewHelper
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_detail.*

import timber.log.Timber

class DetailFragment : Fragment(), ObservableScrollViewCallbacks {

    lateinit var bookmarkRepository: BookmarkRepository

    companion object {
        /**
         * Argument key for the pager position, built from the class name plus a suffix.
         */
        val EXTRA_POSITION = DetailFragment::class.java.name + "POSISI"
    }

    /**
     * Loaded in onViewCreated; refresh clears and refills this same instance rather than replacing
     * it.
     */
    lateinit var rendaTorList: ArrayList<RendaTor>
    lateinit var rendaTor: RendaTor
    /**
     * Index into rendaTorList, also sent in bus events and used to pick the share background
     * color.
     */
    private var pagerPosition: Int = 0
    /**
     * Header height in pixels, read in onViewCreated before the first onScrollChanged call so the
     * flexible range is computed from the real height.
     */
    private var mParallaxImageHeight: Int = 0
    lateinit var mainRepository: MainRepository

    lateinit var menuItemBookmark: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        AppUtil.isStoragePermissionGranted(activity)
        // Both repositories are created here because onViewCreated and the menu callbacks use them
        // later.
        mainRepository = MainRepository(activity)
        bookmarkRepository = BookmarkRepository(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adRequest = AdRequest.Builder()
                .build()
        adView.loadAd(adRequest)

        pagerPosition = arguments.getInt(EXTRA_POSITION, 0)
        // The cast expects the repository to return an ArrayList, and pagerPosition must be within
        // the list's bounds or indexing throws.
        rendaTorList = mainRepository.getAllRefresh() as ArrayList<RendaTor>
        rendaTor = rendaTorList[pagerPosition]

        titleTextView.text = rendaTor.title
        meaningTextView.text = rendaTor.meaning
        benefitTextView.text = rendaTor.benefit
        informationTextView.text = rendaTor.information

        observableScrollView.setScrollViewCallbacks(this)

        mParallaxImageHeight = resources.getDimensionPixelSize(R.dimen.parallax_image_height)
        // Applies the current scroll offset once, so the toolbar state is right before the user
        // scrolls.
        onScrollChanged(observableScrollView.currentScrollY, false, false)

        Picasso.with(activity).load(rendaTor.image).into(headerImageView)

    }


    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val activity = activity as DetailActivity
        val toolbar = activity.toolbar!!

        // For example, a 600 px image and a 168 px toolbar give 432, so at scrollY 432 or more the
        // toolbar turns solid and shows the title.
        val flexibleRange = mParallaxImageHeight - toolbar.height

        if (scrollY >= flexibleRange) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            AppUtil.tintSystemBars(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark), 0)
            toolbar.setTitle(rendaTor.title)
        } else {
            // Color 0 is fully transparent, so the header image shows through the toolbar.
            toolbar.setBackgroundColor(0)
            AppUtil.tintSystemBars(activity, 0, 0)
            toolbar.title = ""
        }
        // Parallax: header image and title move at half the scroll speed
        ViewHelper.setTranslationY(headerImageView, (scrollY / 2).toFloat())
        ViewHelper.setTranslationY(titleTextView, (scrollY / 2).toFloat())
    }

    override fun onDownMotionEvent() {
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        activity.menuInflater.inflate(R.menu.menu_share, menu)

        // onCreateOptionsMenu runs after onViewCreated has set rendaTor; the lateinit menu item
        // is read later by the bookmark toggles.
        menuItemBookmark = menu!!.findItem(R.id.menu_bookmark)

        // Any status other than BOOKMARKED, including null or empty, shows the item in its
        // unbookmarked state.
        if (rendaTor.status != null
                && rendaTor.status == DatabaseProvider.BOOKMARKED) {
            setMenuItemBookmark()
        } else {
            setMenuItemUnBookmark()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                // Sends the position before finishing so a listener can return to the same page.
                Bus.send(Event.Position(pagerPosition))
                Timber.e("scroll position to " + pagerPosition)
                activity.finish()
            }
            R.id.menu_share -> {
                // Sharing waits for Picasso's success callback, so the image is loaded before the
                // layout is captured; on error nothing is shared.
                Picasso.with(activity).load(rendaTor.image).into(shareImageView, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {
                        share()
                    }

                    override fun onError() {
                    }
                })
            }

            R.id.menu_bookmark -> {
                if (rendaTor.status != null
                        && rendaTor.status == DatabaseProvider.BOOKMARKED) {
                    // Updates the database first, then the local status, then reloads the list, so
                    // the menu and the bus event reflect the new state.
                    bookmarkRepository.delete(rendaTor.id)
                    rendaTor.status = ""
                    refresh()
                    setMenuItemUnBookmark()
                    Toast.makeText(activity, "Bookmark Deleted", Toast.LENGTH_SHORT).show()
                    Bus.send(Event.Refresh(pagerPosition, "Bookmark Deleted"))
                } else {
                    bookmarkRepository.add(rendaTor.id)
                    rendaTor.status = DatabaseProvider.BOOKMARKED
                    refresh()
                    setMenuItemBookmark()
                    Toast.makeText(activity, "Bookmark Added", Toast.LENGTH_SHORT).show()
                    Bus.send(Event.Refresh(pagerPosition, "Bookmark Added"))
                }
            }

        }

        // Returns true for every item, including ids not matched above.
        return true
    }

    fun share() {
        val bmpUri: Uri = getLocalBitmapUri()

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
        shareIntent.putExtra(Intent.EXTRA_TITLE, resources.getString(R.string.app_name))
        startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.bagikan)));
    }


    /**
     * Fills the share layout with the meaning text and a position-based color, captures it as a
     * bitmap and returns the Uri that AppUtil.setBitmap gives for it.
     */
    fun getLocalBitmapUri(): Uri {

        // Set Text
        shareTextView.text = rendaTor.meaning

        // Set Warna
        imageShareLayout.setBackgroundColor(ContextCompat.getColor(activity, AppUtil.backgroudColor(pagerPosition)))

        // Bentuk Image
        imageShareLayout.isDrawingCacheEnabled = true
        // The drawing cache must be enabled and built before drawingCache is read.
        imageShareLayout.buildDrawingCache()
        val bmp = imageShareLayout.drawingCache
        return AppUtil.setBitmap(activity, bmp)
    }

    fun setMenuItemUnBookmark() {
        menuItemBookmark
                .setTitle("Bookmark")
                .setIcon(R.drawable.ic_menu_unbookmark_white)
    }

    fun setMenuItemBookmark() {
        menuItemBookmark
                .setTitle("Unbookmark")
                .setIcon(R.drawable.ic_menu_bookmark)
    }

    /**
     * Only the list is reloaded; rendaTor keeps its identity, so its status is changed by hand in
     * the bookmark handler.
     */
    fun refresh() {
        rendaTorList.clear()
        rendaTorList.addAll(mainRepository.getAllRefresh())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; an empty grantResults array would throw here.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Timber.v("Permission: " + permissions[0] + "was " + grantResults[0])
        }
    }

}
