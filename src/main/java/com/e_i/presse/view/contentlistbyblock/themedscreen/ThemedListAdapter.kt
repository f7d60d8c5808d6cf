/*
 * Adapts block-based content for a themed screen on top of ListByBlockAdapterBase and adds four
 * view types. getContentViewType and getItemViewType pick a type for each position, getViewHolder
 * turns that type into a holder, and any case not matched here falls through to the base class.
 * Magazine and media gallery holders all receive one shared RecycledViewPool. Scroll reports from
 * block headers are recorded in positionMap and then forwarded to the listener.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import android.util.SparseIntArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.view.ListByBlockAdapterBase
import com.e_i.presse.view.contentlistbyblock.BlockHeaderViewHolder
import com.e_i.presse.view.contentlistitem.BlockHeaderViewHolderBase
import com.e_i.presse.view.contentlistitem.ContentCellRectangleHeaderViewHolder
import com.e_i.presse.view.contentlistitem.ContentCellSquareHeaderViewHolder
import com.e_i.presse.view.contentlistitem.magazineitem.MagazineBlockViewHolder
import com.e_i.presse.view.contentlistitem.mediagalleryitem.MediaGalleryBlockViewHolder

/**
 * positionMap maps an outer item position to the sub-item position last reported for it.
 * shouldSquareHeaderBeDisplayed only chooses between the two header types.
 */
class ThemedListAdapter(
    dfpAdLoaderHelper: DfpAdLoaderHelper?,
    taboolaLoaderHelper: TaboolaLoaderHelper?,
    listener: ListByBlockAdapterBase.Listener,
    provider: ListByBlockAdapterBase.Provider,
    private val positionMap: SparseIntArray? = null, // Contains the item position for each of the recyclerViews
    private val shouldSquareHeaderBeDisplayed: Boolean
) : ListByBlockAdapterBase<ListByBlockAdapterBase.Listener>(dfpAdLoaderHelper, taboolaLoaderHelper, listener, provider),
    BlockHeaderViewHolderBase.Listener {

    // region attributes

    private val sharedPool = RecyclerView.RecycledViewPool()

    // endregion

    // region ListByBlockAdapterBase methods

    override fun createBlockHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The adapter itself is the header listener, so header scrolls reach userHasScrolled
        // below.
        return BlockHeaderViewHolder.newInstance(parent, this)
    }

    override fun getContentViewType(position: Int, item: ContentItem?): Int {
        // Only position 0 becomes a header. For example, with shouldSquareHeaderBeDisplayed true,
        // position 0 yields 25 and position 1 goes to the base class.
        return if (position == 0) {
            // The first content is displayed as a header
            if (shouldSquareHeaderBeDisplayed)
                CONTENT_SQUARE_HEADER_TYPE
            else
                CONTENT_RECTANGLE_HEADER_TYPE
        } else {
            super.getContentViewType(position, item)
        }
    }

    override fun getItemViewType(position: Int, item: ItemBase?): Int {
        // The type checks run before the base call, so media galleries and magazines get their own
        // types whatever the base class would return.
        return when (item) {
            is MediaGalleryItem -> MEDIA_GALLERY_TYPE
            is MagazineItem -> MAGAZINE_TYPE
            else -> super.getItemViewType(position, item)
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when(viewType) {
            // Header holders are built with this adapter as their listener, the same as block
            // headers.
            CONTENT_SQUARE_HEADER_TYPE -> ContentCellSquareHeaderViewHolder.newInstance(
                parent,
                this
            )
            CONTENT_RECTANGLE_HEADER_TYPE -> ContentCellRectangleHeaderViewHolder.newInstance(
                parent,
                this
            )

            // Both block types receive the same sharedPool instance, which is created once per
            // adapter.
            MAGAZINE_TYPE -> MagazineBlockViewHolder.newInstance(parent, this, sharedPool)
            MEDIA_GALLERY_TYPE -> MediaGalleryBlockViewHolder.newInstance(parent, this, sharedPool)
            else -> super.getViewHolder(parent, viewType)
        }
    }

    // endregion

    // region BlockHeaderViewHolderBase.Listener methods

    override fun userHasScrolled(positionOfSubItem: Int, positionOfItem: Int) {
        // Once the listener reference is cleared, nothing is recorded or forwarded.
        if (listenerReference.get() != null) {
            // Records the position only when a positionMap was given; with the default null
            // nothing is recorded.
            positionMap?.put(positionOfItem, positionOfSubItem)
            listenerReference.get()!!.userHasScrolled(positionOfSubItem, positionOfItem)
        }
    }

    // endregion

    companion object {

        // The content with a rectangle picture
        const val CONTENT_RECTANGLE_HEADER_TYPE = 26

        // The content with a square picture
        const val CONTENT_SQUARE_HEADER_TYPE = 25

        // Media gallery
        const val MEDIA_GALLERY_TYPE = 99

        // Magazine
        const val MAGAZINE_TYPE = 98
    }
}
