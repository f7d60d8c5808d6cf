/*
 * Adapts a paged multimedia list. getItemViewType picks the image row for galleries and the
 * regular row for everything else, and getViewHolder builds that row with the listener.
 * bindViewHolder binds each content with the list's format and its history state from the
 * navigation history helper. Items that are not contents are left unbound.
 */
package com.e_i.presse.view.multimedia

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.multimedia.viewholder.MultimediaImageViewHolder
import com.e_i.presse.view.multimedia.viewholder.MultimediaViewHolder
import com.e_i.presse.view.multimedia.viewholder.MultimediaViewHolderBase
import com.e_i.presse.view.utils.ContentUtils

/**
 * Rows of a multimedia list, all with the list's format: galleries in the three-image row, other contents (videos,
 * podcasts...) in the single-image row. A tapped row is given to the listener by its position.
 */
class MultimediaAdapter(private val listener: Listener, private val formatType: FormatType) :
    PagedListWithLoaderAdapterBase<ItemBase>(listener, ContentUtils.DIFF_CALLBACK) {

    interface Listener : PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener, MultimediaViewHolderBase.Listener {
        fun userHasClickedOnContent(contentPosition: Int)
    }

    /**
     * A null placeholder or a non-content item gets REGULAR_TYPE.
     */
    override fun getItemViewType(position: Int, content: ItemBase?): Int =
        if ((content as? ContentItem)?.content?.type == ContentType.GALLERY) IMAGE_TYPE else REGULAR_TYPE

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == IMAGE_TYPE) MultimediaImageViewHolder.newInstance(parent, listener)
        else MultimediaViewHolder.newInstance(parent, listener)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, content: ItemBase?) {
        // A non-content item or a null placeholder returns here, before any binding or click
        // setup.
        val item = (content as? ContentItem)?.content ?: return
        // The history state is looked up on each bind, so a recycled row shows the current state.
        val historyState = BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(item)
        (holder as MultimediaViewHolderBase).bind(formatType, item, historyState)
        // adapterPosition is read at click time and can be NO_POSITION (-1) while the row is being
        // removed.
        holder.itemView.setOnClickListener { listener.userHasClickedOnContent(holder.adapterPosition) }
    }

    companion object {
        private const val REGULAR_TYPE = 0
        private const val IMAGE_TYPE = 1
    }
}
