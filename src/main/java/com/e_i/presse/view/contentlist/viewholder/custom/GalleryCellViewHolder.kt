/*
 * Gallery variant of the custom cell. Its inner RecyclerView is a vertical grid with two columns
 * on phones and four on tablets, spaced by SmartItemDecoration. Each bind creates a new
 * GalleryAdapter holding the cell's content items, the cell's own adapter position and the skin
 * key. The adapter creates GalleryCellItemViewHolder children and binds each one with the
 * content's navigation-history state. Item clicks reach the listener with both inner and outer
 * positions.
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

class GalleryCellViewHolder private constructor(
    itemView : View,
    listener : CustomCellViewHolder.Listener,
    sharedPool : RecyclerView.RecycledViewPool
) : CustomCellViewHolder<ContentItem, ContentCellRegularViewHolder, CustomCellViewHolder.Listener>(
    itemView,
        listener,
        sharedPool
) {

    init {
        recyclerView?.layoutManager = GridLayoutManager(itemView.context, if (isTablet) 4 else 2, RecyclerView.VERTICAL, false)
        // The decoration is added in init, so it is added once per holder. Adding decorations is
        // cumulative, so doing it in bind would stack the spacing on every rebind.
        recyclerView?.addItemDecoration(SmartItemDecoration(_toPixelFromDp(if (isTablet) 16 else 12, itemView.context)))
    }

    /**
     * adapterPosition is read when bind runs, so this adapter and every child it creates keep that
     * outer position until the next bind.
     */
    override fun createAdapter(contentList: List<ContentItem>, skinKey: String?): CustomCellAdapter<ContentItem, ContentCellRegularViewHolder, Listener> {
        return GalleryAdapter(
                contentList,
                adapterPosition,
                skinKey,
                listener
        )
    }

    class GalleryAdapter(
        contentList : List<ContentItem>,
        parentAdapterPosition: Int,
        private val skinKey: String?,
        listener: Listener
    ) : CustomCellAdapter<ContentItem, ContentCellRegularViewHolder, Listener>(
        contentList,
            parentAdapterPosition,
            listener
    ) {
        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            contentList[position].let {
                holder.bind(
                        it.content,
                        BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(it.content)
                )
                // The listener is set again on each bind. holder.adapterPosition is read at click
                // time, so it reflects any moves made since binding.
                holder.itemView.setOnClickListener { _ ->
                    listener.userHasClickedOnCustomCellContent(holder.adapterPosition, parentAdapterPosition)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCellRegularViewHolder =
                GalleryCellItemViewHolder.newInstance(parent, parentAdapterPosition, skinKey, listener)

        /**
         * Every item reports GALLERY_TYPE, so only one child holder type is pooled for this
         * adapter.
         */
        override fun getItemViewType(position: Int): Int = GALLERY_TYPE
    }

    companion object {
        /**
         * The constructor is private, so holders are created only here, from the custom cell
         * layout.
         */
        fun newInstance(
            parent: ViewGroup,
            listener: Listener,
            sharedPool: RecyclerView.RecycledViewPool
        ): GalleryCellViewHolder {
            return GalleryCellViewHolder(
                    ViewUtils.inflateView(
                            parent,
                                R.layout.content_cell_custom_layout
                    ),
                   listener,
                    sharedPool
            )
        }
    }
}
