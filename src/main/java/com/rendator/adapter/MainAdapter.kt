/*
 * Shows RendaTor entries in a RecyclerView as grid or list rows, chosen by the layout manager type
 * set through setLayoutManagerType. Each row shows a number, title, meaning, a Picasso icon and a
 * bookmark toggle. A tap on the toggle writes to BookmarkRepository, updates the entry's status in
 * place and rebinds every row. add replaces the list outright, while animateTo brings it to a new
 * content and order with per-item removals, inserts and moves. The Context from onCreateViewHolder
 * is needed by Picasso, the repository and refresh, which casts it to MainActivity.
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
import com.rendator.model.LayoutManagerType
import com.rendator.repository.BookmarkRepository
import com.rendator.utils.AppUtil
import com.squareup.picasso.Picasso

class MainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * View type codes returned by getItemViewType and read back in onCreateViewHolder to
         * choose item_grid or item_list.
         */
        private val VIEW_TYPE_GRID = 1
        private val VIEW_TYPE_LIST = 2
    }

    interface ClickListener {
        fun onItemClick(itemView: View, position: Int)
    }

    private val items = ArrayList<RendaTor>()

    private var mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER
    private lateinit var listener: ClickListener
    private lateinit var context: Context

    fun setOnItemClickListener(listener: ClickListener) {
        this.listener = listener
    }

    fun add(itemsList: ArrayList<RendaTor>) {
        items.clear()
        items.addAll(itemsList)

        notifyDataSetChanged()
    }

    fun setLayoutManagerType(mCurrentLayoutManagerType: LayoutManagerType) {
        this.mCurrentLayoutManagerType = mCurrentLayoutManagerType

        // A full rebind is needed because every row's view type depends on this field; without it,
        // existing rows would keep their old layout.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type, so all rows switch layout together; any value other
        // than GRID_LAYOUT_MANAGER means the list layout.
        return when (mCurrentLayoutManagerType) {
            LayoutManagerType.GRID_LAYOUT_MANAGER -> VIEW_TYPE_GRID
            else -> VIEW_TYPE_LIST
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder? {
        context = parent.context

        val itemView = LayoutInflater.from(parent.context).inflate(
                if (viewType == VIEW_TYPE_GRID) R.layout.item_grid else R.layout.item_list, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ViewHolder) {
            val husna = items[position]

            holder.bind(husna)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder : RecyclerView.ViewHolder {
        constructor(view: View) : super(view)

        fun bind(rendaTor: RendaTor) {
            // The index comes from the id, not the row: id 1 gives index 0, used for the number,
            // the background colour and the click callback.
            val index = rendaTor.id.toInt() - 1
            val numberTextView = itemView.findViewById<LatoRegularTextView>(R.id.numberTextView)
            numberTextView.text = AppUtil.no(index)

            val titleTextView = itemView.findViewById<LatoRegularTextView>(R.id.titleTextView)
            titleTextView.text = rendaTor.title

            val meaningTextView = itemView.findViewById<LatoRegularTextView>(R.id.meaningTextView)
            meaningTextView.text = rendaTor.meaning

            val iconImageView = itemView.findViewById<ImageView>(R.id.iconImageView)
            iconImageView.setBackgroundResource(AppUtil.backgroudColor(index))
            Picasso.with(context)
                    .load(rendaTor.image)
                    .into(iconImageView)

            val isBookmarked = rendaTor.status == DatabaseProvider.BOOKMARKED
            changeBookmarkIcon(isBookmarked)
            val bookmarkImageButton = itemView.findViewById<ImageButton>(
                    R.id.bookmarkImageButton)
            bookmarkImageButton.setOnClickListener {
                if (isBookmarked) {
                    BookmarkRepository(context).delete(

                            rendaTor.id)
                } else {
                    BookmarkRepository(context).add(rendaTor.id)
                }

                rendaTor.status = if (isBookmarked) "" else DatabaseProvider.BOOKMARKED
                changeBookmarkIcon(!isBookmarked)

                // Rebinding lets bind recompute isBookmarked from the new status; otherwise the
                // handler keeps its bind-time value and a second tap repeats the same repository
                // call.
                refresh()
            }

            with(itemView) {
                setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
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

            itemView.findViewById<ImageButton>(R.id.bookmarkImageButton)
                    .setImageResource(imageResId)
        }
    }

    fun refresh() {
        // Redraws every row without changing items; the entry stays listed and only its icon
        // changes.
        notifyDataSetChanged()

        (context as MainActivity).setCountBookmark()
    }

    /**
     * Order matters: removals first so added indices line up with newModels, then additions, then
     * moves. Afterwards items matches newModels in content and order. Equality here is
     * RendaTor.equals.
     */
    fun animateTo(models: List<RendaTor>) {
        applyAndAnimateRemovals(models)
        applyAndAnimateAdditions(models)
        applyAndAnimateMovedItems(models)
    }

    private fun applyAndAnimateRemovals(newModels: List<RendaTor>) {
        // Walks backwards so that removing index i never shifts an index still to be visited:
        // items [A,B,C] against [A,C] keeps C, removes B at 1, then keeps A.
        for (i in items.indices.reversed()) {
            val model = items[i]
            if (!newModels.contains(model)) {
                removeItem(i)
            }
        }
    }

    private fun applyAndAnimateAdditions(newModels: List<RendaTor>) {
        var i = 0
        val count = newModels.size
        // Inserts each missing model at its index in newModels: after removals, items [A,C]
        // against [A,B,C] gets B inserted at 1. Matching uses equals, so a model repeated in
        // newModels is inserted at most once.
        while (i < count) {
            val model = newModels[i]
            if (!items.contains(model)) {
                addItem(i, model)
            }
            i++
        }
    }

    private fun applyAndAnimateMovedItems(newModels: List<RendaTor>) {
        // Works from the back: items [B,A] against [A,B] moves B from 0 to 1, then finds A already
        // at 0. indexOf returns the first equal item, and a model absent from items gives -1 and
        // is skipped.
        for (toPosition in newModels.indices.reversed()) {
            val model = newModels[toPosition]
            val fromPosition = items.indexOf(model)
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition)
            }
        }
    }

    private fun removeItem(position: Int): RendaTor {
        val model = items.removeAt(position)
        notifyItemRemoved(position)

        return model
    }

    private fun addItem(position: Int, model: RendaTor) {
        items.add(position, model)
        notifyItemInserted(position)
    }

    private fun moveItem(fromPosition: Int, toPosition: Int) {
        // Removing and then inserting at toPosition matches how notifyItemMoved shifts the rows
        // between the two positions.
        items.add(toPosition, items.removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
    }
}
