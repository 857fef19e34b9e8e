/*
 * Lists the bookmarks stored in BookmarkRepository in a RecyclerView and opens DetailActivity for
 * a tapped entry. The repository is built in onCreate, which runs before onViewCreated, where the
 * adapter is made and filled with every stored bookmark. Each Refresh event posted on the Rx bus
 * reloads the list on the main thread, until onDestroy drops that subscription.
 */
package com.rendator.fragment

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.rendator.R
import com.rendator.activity.DetailActivity
import com.rendator.adapter.BookmarkAdapter
import com.rendator.model.RendaTor
import com.rendator.model.Event
import com.rendator.repository.BookmarkRepository
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers

import timber.log.Timber

class TabBookmarkFragment : Fragment(), BookmarkAdapter.ClickListener {

  lateinit var bookmarkAdapter: BookmarkAdapter
  /**
   * Created in onCreate, so it is ready when onViewCreated first reads from it.
   */
  lateinit var bookmarkRepository: BookmarkRepository

  override fun onItemClick(itemView: View, position: Int) {
    val intent = Intent(activity, DetailActivity::class.java)
    // The position is the entry's index in the full list (id less one), as DetailActivity needs.
    intent.putExtra(DetailFragment.EXTRA_POSITION, position)
    startActivity(intent)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    bookmarkRepository = BookmarkRepository(activity)

    // Reload the bookmarks whenever a refresh event is posted
    Bus.observe<Event.Refresh>().observeOn(AndroidSchedulers.mainThread()).subscribe {
      // Reloads the whole bookmark set rather than applying a single change, casting getAll's
      // result to ArrayList as add expects.
      bookmarkAdapter.add(bookmarkRepository.getAll() as ArrayList<RendaTor>)
      Timber.e(" position ${it.position} is ${it.message}")
    }.registerInBus(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_bookmark, container, false)
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A fixed size lets RecyclerView skip re-measuring itself when its items change.
    this.view.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
    this.view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)

    bookmarkAdapter = BookmarkAdapter()
    bookmarkAdapter.add(bookmarkRepository.getAll() as ArrayList<RendaTor>)
    this.view.findViewById<RecyclerView>(R.id.recyclerView).adapter = bookmarkAdapter

    bookmarkAdapter.setOnItemClickListener(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removes the bus subscription tied to this fragment in onCreate, so later Refresh events no
    // longer reach the adapter.
    Bus.unregister(this)
  }

}
