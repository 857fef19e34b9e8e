/*
 * Lists RendaTor entries in a RecyclerView using the item_list layout. Each row shows a number,
 * title, meaning, a Picasso-loaded icon and a bookmark toggle. add replaces the whole list. A
 * bookmark tap writes to BookmarkRepository and flips the entry's status, then refresh drops that
 * row and asks the hosting MainActivity to update its bookmark count. The Context kept by
 * onCreateViewHolder feeds Picasso, the repository and refresh, so the adapter must sit inside a
 * MainActivity, and setOnItemClickListener must run before any row is clicked.
 */
package com.rendator.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import com.rendator.R
import com.rendator.activity.MainActivity
import com.rendator.database.DatabaseProvider
import com.rendator.libs.LatoRegularTextView
import com.rendator.model.RendaTor
import com.rendator.repository.BookmarkRepository
import com.rendator.utils.AppUtil
import com.squareup.picasso.Picasso

class BookmarkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ClickListener {
        fun onItemClick(itemView: View, position: Int)
    }

    private val items = ArrayList<RendaTor>()

    /**
     * Late-initialised: a row click before setOnItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ClickListener
    /**
     * Set from the parent in onCreateViewHolder, so it is only available once the first row has
     * been created.
     */
    private lateinit var context: Context

    fun setOnItemClickListener(listener: ClickListener) {
        this.listener = listener
    }

    /**
     * Clears first, so the argument replaces the whole list rather than appending; an empty list
     * leaves no rows.
     */
    fun add(itemsList: ArrayList<RendaTor>) {
        items.clear()
        items.addAll(itemsList)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ViewHolder) {
            val husna = items[position]

            holder.bind(husna)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(rendaTor: RendaTor) {
            // Zero-based index derived from the entry's id, not from the row position: id 3 gives
            // index 2, which picks the number text and the background colour, and is the value
            // handed to the click listener.
            val index = rendaTor.id.toInt() - 1
            val numberTextView = itemView.findViewById(R.id.numberTextView) as LatoRegularTextView
            numberTextView.text = AppUtil.no(index)

            val titleTextView = itemView.findViewById(R.id.titleTextView) as LatoRegularTextView
            titleTextView.text = rendaTor.title

            val meaningTextView = itemView.findViewById(R.id.meaningTextView) as LatoRegularTextView
            meaningTextView.text = rendaTor.meaning

            val iconImageView = itemView.findViewById(R.id.iconImageView) as ImageView
            iconImageView.setBackgroundResource(AppUtil.backgroudColor(index))
            Picasso.with(context)
                    .load(rendaTor.image)
                    .into(iconImageView)

            // Captured once per bind and reused by the click handler below; it stays current only
            // because the tapped row is removed and later rows are rebound.
            val isBookmarked = rendaTor.status == DatabaseProvider.BOOKMARKED
            changeBookmarkIcon(isBookmarked)
            val bookmarkImageButton = itemView.findViewById(
                    R.id.bookmarkImageButton) as ImageButton
            bookmarkImageButton.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                when {
                    isBookmarked -> BookmarkRepository(context).delete(
                            rendaTor.id)

                    else -> BookmarkRepository(context).add(rendaTor.id)
                }

                rendaTor.status = if (isBookmarked) "" else DatabaseProvider.BOOKMARKED
                changeBookmarkIcon(!isBookmarked)

                // adapterPosition is read at click time, not bind time, so it reflects earlier
                // removals; a tap on a row that is already leaving (NO_POSITION) is ignored above.
                refresh(adapterPosition)
            }

            with(itemView) {
                setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Passes the id-derived index, not adapterPosition, so the listener still
                        // gets the entry's number after earlier rows were removed.
                        listener.onItemClick(itemView, index)
                    }
                }
            }
        }

        internal fun changeBookmarkIcon(isBookmarked: Boolean) {
            val imageResId: Int = when {
                isBookmarked -> R.drawable.ic_menu_bookmark
                else -> R.drawable.ic_menu_unbookmark_grey
            }

            (itemView.findViewById(R.id.bookmarkImageButton) as ImageButton)
                    .setImageResource(imageResId)
        }
    }

    /**
     * Removes the row from the backing list and animates the removal, then rebinds rows from that
     * position on so their click handlers recompute index and status.
     */
    internal fun refresh(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, items.size)

        (context as MainActivity).setCountBookmark()
    }
}
