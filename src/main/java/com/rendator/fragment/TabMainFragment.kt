/*
 * Shows the repository's items in a RecyclerView that the user can switch between a one-column
 * list and a grid, filter through a search box, and open in DetailActivity by position. onCreate
 * builds the MainRepository and subscribes to two bus events: Refresh reloads the adapter and
 * updates the activity's bookmark count, while Position scrolls the list. onViewCreated restores
 * the saved layout type, installs the layout manager and fills the adapter, so it must run before
 * a menu action, search, refresh or Refresh event touches mainAdapter or the view. Both
 * subscriptions are registered under this fragment and dropped together in onDestroy.
 */
package com.rendator.fragment

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.rendator.R
import com.rendator.activity.DetailActivity
import com.rendator.activity.MainActivity
import com.rendator.adapter.MainAdapter
import com.rendator.libs.RtlGridLayoutManager
import com.rendator.model.RendaTor
import com.rendator.model.Event
import com.rendator.model.LayoutManagerType
import com.rendator.repository.MainRepository
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import rx.android.schedulers.AndroidSchedulers

import timber.log.Timber

class TabMainFragment : Fragment(), SearchView.OnQueryTextListener, MainAdapter.ClickListener {

    lateinit var mLayoutManager: RecyclerView.LayoutManager
    lateinit var mCurrentLayoutManagerType: LayoutManagerType
    lateinit var mainAdapter: MainAdapter
    lateinit var viewModeMenuItem: MenuItem
    /**
     * First fully visible item, captured just before the layout manager is replaced and scrolled
     * back to afterwards so the same item stays in view across a list/grid switch; 0 until the
     * first capture.
     */
    var scrollPosition: Int = 0
    lateinit var mainRepository: MainRepository

    /**
     * The adapter position is handed to DetailActivity under DetailFragment.EXTRA_POSITION.
     */
    override fun onItemClick(itemView: View, position: Int) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra(DetailFragment.EXTRA_POSITION, position)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mainRepository = MainRepository(activity)

        // The handler reloads mainAdapter, so it assumes onViewCreated has already created the
        // adapter.
        Bus.observe<Event.Refresh>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    mainAdapter.add(mainRepository.getAll() as ArrayList<RendaTor>)
                    (activity as MainActivity).setCountBookmark()

                    Timber.e(" position " + event.position + " is " + event.message)
                }.registerInBus(this)

        // A Position event that arrives while the fragment has no view, before onCreateView or
        // after onDestroyView, is ignored.
        Bus.observe<Event.Position>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(event.position)

                    Timber.e("scroll position to " + event.position + " ")
                }.registerInBus(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Linear is the default; a saved Bundle overrides it, so a fragment recreated while in
        // grid mode comes back as a grid.
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER
        mLayoutManager = LinearLayoutManager(activity)

        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER) as LayoutManagerType
        }
        // This also scrolls to scrollPosition, which is 0 for a new fragment instance unless a
        // layout manager is already attached.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType)

        mainAdapter = MainAdapter()
        mainAdapter.add(mainRepository.getAll() as ArrayList<RendaTor>)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mainAdapter
        mainAdapter.setOnItemClickListener(this)
    }

    /**
     * Reads the current first fully visible position, treating the attached layout manager as a
     * LinearLayoutManager, then attaches a new manager of the requested type and records that type
     * in mCurrentLayoutManagerType.
     */
    private fun setRecyclerViewLayoutManager(layoutManagerType: LayoutManagerType) {

        if (view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager != null) {
            val linearLayoutManager = view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
            scrollPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        }

        when (layoutManagerType) {
            LayoutManagerType.GRID_LAYOUT_MANAGER -> {
                // Grid mode uses SPAN_COUNT columns, so with a span count of 2 items 0 and 1 share
                // the first row.
                mLayoutManager = RtlGridLayoutManager(activity, SPAN_COUNT)
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER
            }
            LayoutManagerType.LINEAR_LAYOUT_MANAGER -> {
                mLayoutManager = LinearLayoutManager(activity)
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER
            }
            else -> {
                // Any other type falls back to the linear list.
                mLayoutManager = LinearLayoutManager(activity)
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER
            }
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollPosition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the layout type is saved; the scroll position is not, so a recreated view starts at
        // the top.
        outState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_asamulhusna, menu)
        viewModeMenuItem = menu.findItem(R.id.menu_grid_list)

        val searchMenuItem = menu.findItem(R.id.menu_search)
        val searchView = MenuItemCompat.getActionView(searchMenuItem) as SearchView
        searchView.setOnQueryTextListener(this)
    }

    /**
     * The view-mode item toggles linear to grid with the list icon, or grid to linear with the
     * grid icon. The adapter is then told the current type and the list re-scrolled for every
     * item, and true is returned, so every menu item is treated as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.menu_grid_list) {
            if (mCurrentLayoutManagerType == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
                viewModeMenuItem.setIcon(R.drawable.ic_menu_list)
                setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER)
            } else {
                if (mCurrentLayoutManagerType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
                    viewModeMenuItem.setIcon(R.drawable.ic_menu_grid)
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER)
                } else {
                    setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER)
                }
            }
        }
        mainAdapter.setLayoutManagerType(mCurrentLayoutManagerType)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollPosition)

        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        // An empty query restores the full repository list; any other text is passed to
        // mainRepository.filter and the adapter animates to the result.
        if (query == "") {
            mainAdapter.animateTo(mainRepository.getAll())
        } else {
            val filteredModelList = mainRepository.filter(query)
            mainAdapter.animateTo(filteredModelList)
        }
        // Jumps to the top so the first match is visible after the list changes.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters both subscriptions made in onCreate.
        Bus.unregister(this)
    }

    /**
     * Only smooth-scrolls to the top, and only when getAllRefresh returns a non-empty collection;
     * it does not reload the adapter.
     */
    fun refresh() {
        val refreshs = mainRepository.getAllRefresh()

        if (refreshs.isNotEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        }
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the layout type and onViewCreated
         * reads it back.
         */
        private var KEY_LAYOUT_MANAGER = "layoutManager"
        private var SPAN_COUNT = 2
    }
}
