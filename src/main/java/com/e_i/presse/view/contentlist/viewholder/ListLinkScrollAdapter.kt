/*
 * Adapter for a scrolling row of link buttons. update sets the list and block model together and
 * redraws everything. The block model picks one layout for the whole list, and a tap on any item
 * reports its position to the Listener.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.ListLinkItem

class ListLinkScrollAdapter(val listener: Listener) :
    RecyclerView.Adapter<ListLinkElementViewHolder>() {

//region Constantes

    companion object {
        /**
         * Used for every block model other than GALLERY and MAGAZINE.
         */
        private const val DEFAULT_VIEWTYPE = 0
        /**
         * Used for GALLERY and MAGAZINE, which inflate the gallery/magazine layout.
         */
        private const val MULTIMEDIA_VIEWTYPE = 1
    }
//endregion

    private var links: List<ListLinkItem>? = null

    /**
     * The view type picks the layout, and both layouts feed the same ListLinkElementViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListLinkElementViewHolder {
        val viewId: Int

        when (viewType) {
            MULTIMEDIA_VIEWTYPE -> viewId = R.layout.listlink_gallery_magazine_element
            else -> viewId = R.layout.listlink_element
        }
        return ListLinkElementViewHolder(ViewUtils.inflateView(parent, viewId))
    }

    /**
     * Defaults to SIMPLE_LIST, so items before the first update use the default layout.
     */
    private var blockModel: BlockModel = BlockModel.SIMPLE_LIST


    /**
     * The type depends only on blockModel, so every position in the list gets the same type.
     */
    override fun getItemViewType(position: Int): Int {
        when (blockModel) {
            BlockModel.GALLERY, BlockModel.MAGAZINE -> {
                return MULTIMEDIA_VIEWTYPE
            }
            else -> {
                return DEFAULT_VIEWTYPE
            }
        }
    }

//region ViewBinding
    @SuppressLint("NotifyDataSetChanged")
    fun update(links: List<ListLinkItem>, blockModel: BlockModel) {
        // Both the links and the block model change together, then a full refresh rebinds every
        // item, including those whose layout type changed.
        this.links = links
        this.blockModel = blockModel
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Empty until the first update, so nothing is bound before then.
        return this.links?.size ?: 0
    }

    override fun onBindViewHolder(holder: ListLinkElementViewHolder, position: Int) {
        if (links != null) {
            holder.bind(links!![position])

            // The click listener captures the position passed to this bind and reports it to the
            // Listener.
            holder.itemView.setOnClickListener {
                listener.userHasClickedOnItem(position)
            }
        }
    }

//endregion

//region Listener
    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }
//endregion
}
