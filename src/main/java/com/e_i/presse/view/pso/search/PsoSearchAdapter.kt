/*
 * Feeds a paged search result list with three row kinds: a result count header, leisure event rows
 * and ad rows. Each item is mapped to a view type, the view type picks a view holder and binding
 * dispatches on the holder's class. Ad rows load their ad from gamAdLoader by position, using the
 * width the Provider reports. Bound result items that carry search parameters push them to the
 * Listener so the search form can be updated.
 */
package com.e_i.presse.view.pso.search

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.repository.pso.items.SearchResultItem
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.e_i.presse.view.pso.viewholder.search.LeisureEventLightViewHolder
import com.e_i.presse.view.pso.viewholder.search.ResultNumberViewHolder

class PsoSearchAdapter(private val gamAdLoader: GamAdLoader,
                       private val listener: Listener,
                       private val provider: Provider
) : PagedListWithLoaderAdapterBase<ItemBase>(listener, object : DiffUtil.ItemCallback<ItemBase>() {

    /**
     * Identity uses plain equals, so it depends on how each ItemBase subclass defines equality.
     */
    override fun areItemsTheSame(oldItem: ItemBase, newItem: ItemBase): Boolean {
        return oldItem == newItem
    }

    /**
     * Count headers match when their totals are equal and leisure events match when their keys are
     * equal. Any other pair, such as two ad items, is always reported as changed.
     */
    override fun areContentsTheSame(oldItem: ItemBase, newItem: ItemBase): Boolean {
        if (oldItem is SearchResultItem) {
            return newItem is SearchResultItem && oldItem.totalResultNumber == newItem.totalResultNumber
        }
        return oldItem is LeisureEventItem && newItem is LeisureEventItem && oldItem.leisureEvent.key == newItem.leisureEvent.key
    }
}) {

    interface Listener : PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
        fun userHasClickedOnResult(resultUrl: String)
        fun updateSearchForm(searchParameters: SearchParameters)
    }

    interface Provider {
        fun getAvailableWidth(): Int
    }

    // The result count maps to 0 and ads to 2. Everything else, including a null placeholder,
    // becomes a leisure event row of type 1.
    override fun getItemViewType(position: Int, item: ItemBase?): Int {
        return when (item) {
            is SearchResultItem -> RESULT_NUMBER_TYPE
            is DfpAdItem -> DFP_AD_TYPE
            else -> RESULT_TYPE
        }
    }

    // Only types 0 and 2 have their own holders; any other value gets a
    // LeisureEventLightViewHolder.
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            RESULT_NUMBER_TYPE -> ResultNumberViewHolder.newInstance(parent)
            DFP_AD_TYPE -> GamAdViewHolder.newInstanceNoSeparator(parent)
            else -> LeisureEventLightViewHolder.newInstance(parent, listener)
        }
    }

    // The branch is picked from the holder's class rather than from the view type, and a null item
    // leaves the holder unbound.
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ItemBase?) {

        when {
            holder is LeisureEventLightViewHolder -> {
                item?.let {
                    holder.bind(it)

                    // The form is updated every time such an item is bound, so scrolling it back
                    // into view sends the parameters again.
                    if (item is SearchResultItem) {
                        item.searchParameters?.let {
                            listener.updateSearchForm(it)
                        }
                    }
                }
            }
            holder is GamAdViewHolder -> {
                // This cast relies on getItemViewType having mapped only DfpAdItem to the ad
                // holder. A null item here would throw.
                val adItem = item as DfpAdItem
                val ad =
                    gamAdLoader.loadAdAtPosition(position, adItem.targeting, provider.getAvailableWidth())
                holder.bind(ad)
            }
            holder is ResultNumberViewHolder -> {
                item?.let {
                    holder.bind(it)

                    if (item is SearchResultItem) {
                        item.searchParameters?.let {
                            listener.updateSearchForm(it)
                        }
                    }
                }
            }
            else -> return
        }
    }

    companion object {
        /**
         * These three values must stay distinct, because getViewHolder tells row kinds apart only
         * by this number.
         */
        private const val RESULT_NUMBER_TYPE = 0
        private const val RESULT_TYPE = 1
        private const val DFP_AD_TYPE = 2
    }
}
