/*
 * A RecyclerView adapter that shows a list of PsoDetailItem values on a detail screen. For each
 * row, getItemViewType turns the item's subtype into an integer constant, and onCreateViewHolder
 * turns that constant into a matching view holder. onBindViewHolder then hands the item to that
 * holder. Most holders get the item plus zoomLevel. Ad rows instead get a view that gamAdLoader
 * loads using the row position, the item's targeting and the width reported by provider. Assigning
 * itemList or zoomLevel redraws every row, and holders that report clicks receive the shared
 * listener.
 */
package com.e_i.presse.view.pso.detail

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.ActionItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.DataItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.DfpAdItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.FilterItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.GroupItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.HeaderItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.LocationAndDateItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.LogoItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.ReservationItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.TicketingItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailActionViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailDataViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailFilterViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailGroupViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailHeaderViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailLocationDateViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailLogoViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailReservationViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailTicketingViewHolder

class PsoDetailAdapter(
    private val gamAdLoader: GamAdLoader,
    private val listener: Listener,
    private val provider: Provider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment triggers a full notifyDataSetChanged, with no diffing. All visible rows
     * rebind, and that includes asking gamAdLoader again for ads.
     */
    var itemList: List<PsoDetailItem> = listOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This value is passed to every PsoViewHolderBase bind. Changing it rebinds all rows so that
     * each holder sees the new level.
     */
    var zoomLevel: Float = 1.0f
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * These are view type ids and must stay distinct. Every value that getItemViewType returns
     * needs a branch in onCreateViewHolder, because any unmatched id falls through to a data
     * holder.
     */
    companion object {
        private const val HEADER_TYPE = 0
        private const val NO_IMAGE_HEADER_TYPE = 1
        private const val ACTION_TYPE = 2
        private const val LOCATION_AND_DATE_TYPE = 3
        private const val DATA_TYPE = 4
        private const val RESERVATION_TYPE = 5
        private const val TICKETING_TYPE = 6
        private const val GROUP_TYPE = 7
        private const val LOGO_TYPE = 8
        private const val FILTER_TYPE = 9
        private const val DFP_AD_TYPE = 10
    }

    interface Listener {
        fun userHasClickedOnOpenMap()
        fun userHasClickedOnImage()
        fun userHasClickedOnLink(url: String)
        fun userHasClickedOnAddToCalendar()
        fun userHasClickedOnFilter(filterUrl: String)
    }

    /**
     * availableWidth is read during each ad bind, not cached, so it should already reflect the
     * current layout when rows bind.
     */
    interface Provider {
        val availableWidth: Int
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // A HeaderItem is split on its image. For example, a header whose image is null gives
        // NO_IMAGE_HEADER_TYPE (1), which onCreateViewHolder builds with hasImage = false.
        return when (val item = itemList[position]) {
            is HeaderItem -> if (item.image != null) {
                HEADER_TYPE
            } else {
                NO_IMAGE_HEADER_TYPE
            }
            is ActionItem -> ACTION_TYPE
            is DataItem -> DATA_TYPE
            is DfpAdItem -> DFP_AD_TYPE
            is FilterItem -> FILTER_TYPE
            is GroupItem -> GROUP_TYPE
            is LocationAndDateItem -> LOCATION_AND_DATE_TYPE
            is LogoItem -> LOGO_TYPE
            is ReservationItem -> RESERVATION_TYPE
            is TicketingItem -> TICKETING_TYPE
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The unchecked cast relies on view types coming from the item. A holder is created for
        // its item's type and only reused for that type, so it receives a matching PsoDetailItem
        // subtype.
        when (holder) {
            is PsoViewHolderBase<*> -> @Suppress("UNCHECKED_CAST") (holder as PsoViewHolderBase<PsoDetailItem>).bind(itemList[position], zoomLevel)
            is GamAdViewHolder -> {
                // This cast holds because GamAdViewHolder is created only for DFP_AD_TYPE, which
                // getItemViewType returns only for DfpAdItem.
                val dfpAdItem = itemList[position] as DfpAdItem
                // The ad is requested at bind time, not at creation, so each rebind of this
                // position calls loadAdAtPosition again with the current width.
                holder.bind(
                    gamAdLoader.loadAdAtPosition(
                        position, dfpAdItem.targeting, provider.availableWidth
                    )
                )
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only the image header receives the listener. userHasClickedOnImage can reach the
            // screen only through this variant.
            HEADER_TYPE -> PsoDetailHeaderViewHolder.newInstance(
                parent = parent,
                hasImage = true,
                listener = listener
            )
            // Built without the listener, unlike the image variant above.
            NO_IMAGE_HEADER_TYPE -> PsoDetailHeaderViewHolder.newInstance(
                parent = parent,
                hasImage = false
            )
            ACTION_TYPE -> PsoDetailActionViewHolder.newInstance(
                parent = parent,
                listener = listener
            )
            // Data rows take no listener, so they cannot forward clicks.
            DATA_TYPE -> PsoDetailDataViewHolder.newInstance(parent = parent)
            RESERVATION_TYPE -> PsoDetailReservationViewHolder.newInstance(
                parent = parent,
                listener = listener
            )
            TICKETING_TYPE -> PsoDetailTicketingViewHolder.newInstance(
                parent = parent,
                listener = listener
            )
            LOCATION_AND_DATE_TYPE -> PsoDetailLocationDateViewHolder.newInstance(
                parent = parent,
                listener = listener
            )
            GROUP_TYPE -> PsoDetailGroupViewHolder.newInstance(
                parent = parent,
                listener = listener
            )
            // Logo rows are built without a listener as well.
            LOGO_TYPE -> PsoDetailLogoViewHolder.newInstance(parent = parent)
            FILTER_TYPE -> PsoDetailFilterViewHolder.newInstance(
                parent = parent,
                listener = listener
            )
            // Ad rows use the no-separator variant of GamAdViewHolder.
            DFP_AD_TYPE -> GamAdViewHolder.newInstanceNoSeparator(parent = parent)
            else -> PsoDetailDataViewHolder.newInstance(parent = parent)
        }
    }
}
