/*
 * Builds the highlight custom cell, a holder whose inner RecyclerView shows ContentItem entries in
 * a vertical grid filled by a nested adapter. newInstance inflates the shared custom cell layout,
 * init sets up the grid, and createAdapter hands over the list and this holder's own position.
 * Each inner item is a HighLightCellItemViewHolder, and taps reach the listener with both the
 * inner and the outer position.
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

class HighLightCellViewHolder private constructor(
    itemView: View,
    listener: CustomCellViewHolder.Listener,
    sharedPool: RecyclerView.RecycledViewPool
) : CustomCellViewHolder<ContentItem, ContentCellRegularViewHolder, CustomCellViewHolder.Listener>(itemView, listener, sharedPool) {

    class HighLightCellAdapter(
        contentList: List<ContentItem>,
        parentAdapterPosition: Int,
        listener: CustomCellViewHolder.Listener
    ) : CustomCellAdapter<ContentItem, ContentCellRegularViewHolder, Listener>(contentList, parentAdapterPosition, listener) {

        /**
         * Every position returns the same type, 4 (MagazineAdapter uses 3), so onCreateViewHolder
         * ignores viewType.
         */
        override fun getItemViewType(position: Int) = 4

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCellRegularViewHolder =
            HighLightCellItemViewHolder.newInstance(parent, parentAdapterPosition, listener)

        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            val item = contentList[position]
            // The history state is looked up on each bind from the application-wide navigation
            // history helper.
            holder.bind(item.content, BaseApplication.application.navigationHistoryHelper.getContentHistoryState(item.content))
            holder.itemView.setOnClickListener {
                // holder.adapterPosition is read when the tap happens rather than when the item is
                // bound, so it reflects the holder's position at that moment.
                listener.userHasClickedOnCustomCellContent(holder.adapterPosition, parentAdapterPosition)
            }
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener, sharedPool: RecyclerView.RecycledViewPool) =
            HighLightCellViewHolder(
                ViewUtils.inflateView(parent, R.layout.content_cell_custom_layout), listener, sharedPool
            )
    }

    init {
        // Tablets get 4 columns and 16dp spacing, other devices 2 columns and 12dp, converted to
        // pixels. If recyclerView is null, both calls are skipped.
        recyclerView?.layoutManager = GridLayoutManager(itemView.context, if (isTablet) 4 else 2, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(SmartItemDecoration((if (isTablet) 16 else 12)._toPixelFromDp(itemView.context)))
    }

    /**
     * adapterPosition here is the outer holder's position at the moment the adapter is created. It
     * becomes the parentAdapterPosition in every click report.
     */
    override fun createAdapter(contentList: List<ContentItem>, skinKey: String?): CustomCellAdapter<ContentItem, ContentCellRegularViewHolder, Listener> =
        HighLightCellAdapter(contentList, adapterPosition, listener)
}
