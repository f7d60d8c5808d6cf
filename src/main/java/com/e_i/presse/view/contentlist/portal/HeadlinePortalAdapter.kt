/*
 * Adapter for the headline portal that adds pinned content cells, promotion cells and ads without
 * a separator on top of the base portal adapter. getItemViewType picks a type from each item and
 * its neighbour, and getViewHolder turns that type into a holder. bindViewHolder then fills the
 * holder and wires clicks to the listener, leaving every other type to the base class.
 */
package com.e_i.presse.view.contentlist.portal

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.GamAdItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.repository.portal.items.PromotionItem
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PromotionViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.content.ContentCellPinnedViewHolder

/**
 * Adapter for the headline portal
 */
class HeadlinePortalAdapter(
    gamLoaderHelper: GamAdLoader,
    provider: PortalAdapterBase.Provider,
    listener: Listener
) : PortalAdapterBase<HeadlinePortalAdapter.Listener>(
    gamLoaderHelper,
    provider,
    listener
) {
    /**
     * Events listener for portal adapter
     */
    interface Listener : PortalAdapterListenerBase {
        fun userHasClickedOnPromotion(position: Int)
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: PortalItemBase
    ) {
        if (holder is ContentCellPinnedViewHolder) {
            if (item is ContentItem) {
                // The third argument is true when this is the last item or the next one is not an
                // ad. With 5 items, position 4 gives 5 < 6, so getItem(5) is never read, while
                // position 2 followed by an ad gives false.
                holder.bindView(
                    item.content,
                    historyStateHelper.getContentHistoryState(item.content),
                    itemCount < position + 2 || getItem(position + 1) !is GamAdItem
                )
                // The position is read at click time, since the bound position can be stale after
                // items move.
                holder.itemView.setOnClickListener { itemView: View? ->
                    listener.userHasClickedOnContent(
                        holder.getAdapterPosition()
                    )
                }
            }
        } else if (holder is PromotionViewHolder) {
            if (item is PromotionItem) {
                holder.bind(item)
                holder.itemView
                    .setOnClickListener { itemView: View? ->
                        listener.userHasClickedOnPromotion(
                            holder.getAdapterPosition()
                        )
                    }
            }
        } else {
            // Invoke of super's method
            super.bindViewHolder(holder, position, item)
        }
    }

    override fun getItemViewType(position: Int, item: PortalItemBase): Int {
        return if (item is PromotionItem) {
            PROMOTION_TYPE
        } else if (item is ContentItem) {
            if (item.itemType
                == ContentItem.ContentItemType.PINNED
            ) PINNED_CONTENT_TYPE else super.getItemViewType(position, item)
        } else if (item is GamAdItem) {
            // An ad directly after pinned content gets the no-separator type, the counterpart of
            // the false flag passed to that pinned cell. The position > 0 check keeps getItem(-1)
            // from being read.
            if (position > 0 && getItem(position - 1) is ContentItem  && (getItem(position - 1) as ContentItem).itemType == ContentItem.ContentItemType.PINNED)   {
                GAM_AD_NO_SEPARATOR_TYPE
            }
            else {
                super.getItemViewType(position, item)
            }
        }  else {
            super.getItemViewType(position, item)
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        // Types not handled here, including the base class's own, fall through to
        // super.getViewHolder.
        when (viewType) {
            PINNED_CONTENT_TYPE -> {
                viewHolder = ContentCellPinnedViewHolder.newInstance(parent, this)
            }
            PROMOTION_TYPE -> {
                viewHolder = PromotionViewHolder.newInstance(parent)
            }
            GAM_AD_NO_SEPARATOR_TYPE -> {
                viewHolder = GamAdViewHolder.newInstanceNoSeparator(parent)
            }
            else -> {
                viewHolder = super.getViewHolder(parent, viewType)
            }
        }

        return viewHolder
    }

    companion object {
        /**
         * These values must differ from every type super.getItemViewType returns, because
         * getViewHolder checks them first and would take over a clashing base type.
         */
        private const val PINNED_CONTENT_TYPE = 50
        private const val PROMOTION_TYPE = 51
        private const val GAM_AD_NO_SEPARATOR_TYPE = 52
    }
}
