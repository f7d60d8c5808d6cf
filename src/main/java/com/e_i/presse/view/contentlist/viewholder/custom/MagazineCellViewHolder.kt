/*
 * Builds the magazine custom cell with the same structure as the highlight cell: a holder with an
 * inner vertical grid of ContentItem entries filled by a nested adapter, but here the items are
 * MagazineCellItemViewHolder instances. newInstance inflates the shared custom cell layout and
 * init configures the grid. createAdapter passes this holder's adapter position down, so every
 * inner tap reports both its own position and the parent's to the listener.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.SmartItemDecoration

class MagazineCellViewHolder private constructor(itemView: View,
    listener: CustomCellViewHolder.Listener,
    sharedPool: RecyclerView.RecycledViewPool
) : CustomCellViewHolder<ContentItem, ContentCellRegularViewHolder, CustomCellViewHolder.Listener>(itemView, listener, sharedPool) {

    class MagazineAdapter(
        contentList: List<ContentItem>,
        parentAdapterPosition: Int,
        listener: Listener
    ) : CustomCellAdapter<ContentItem, ContentCellRegularViewHolder, Listener>(contentList, parentAdapterPosition, listener) {

        /**
         * Every position returns the constant type 3, so onCreateViewHolder never looks at
         * viewType.
         */
        override fun getItemViewType(position: Int) = 3

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCellRegularViewHolder =
            MagazineCellItemViewHolder.newInstance(parent, parentAdapterPosition, listener)

        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            val item = contentList[position]
            // Binds the item's content together with its history state, taken from the
            // application's navigation history helper.
            holder.bind(item.content, BaseApplication.application.navigationHistoryHelper.getContentHistoryState(item.content))
            holder.itemView.setOnClickListener {
                // The inner position is read at tap time from holder.adapterPosition.
                // parentAdapterPosition is the outer holder's position captured when createAdapter
                // ran.
                listener.userHasClickedOnCustomCellContent(holder.adapterPosition, parentAdapterPosition)
            }
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener, sharedPool: RecyclerView.RecycledViewPool) =
            MagazineCellViewHolder(
                ViewUtils.inflateView(parent, R.layout.content_cell_custom_layout), listener, sharedPool
            )
    }

    init {
        // Tablets get 4 columns and 16dp spacing, other devices 2 columns and 12dp. Both calls are
        // skipped if recyclerView is null.
        recyclerView?.layoutManager = GridLayoutManager(itemView.context, if (isTablet) 4 else 2, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(SmartItemDecoration((if (isTablet) 16 else 12)._toPixelFromDp(itemView.context)))
    }

    override fun createAdapter(contentList: List<ContentItem>, skinKey: String?): CustomCellAdapter<ContentItem, ContentCellRegularViewHolder, Listener> =
        MagazineAdapter(contentList, adapterPosition, listener)
}
