/*
 * Binds the ticketing entry of the detail list: tapping the title sends the item's ticketingLink
 * to the adapter's Listener, and a given zoom level resizes the title.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailTicketingViewHolder private constructor (itemView : View, private val listener : PsoDetailAdapter.Listener): PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    private val titleTextView : CustomTextView? = itemView.findViewById(R.id.tv_title)

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel : Float?) {
        // Any other item type leaves the view untouched; only the title's click handler and size
        // are set here, not its text.
        if (item is PsoDetailViewModel.TicketingItem) {
            titleTextView?.setOnClickListener { listener.userHasClickedOnLink(item.ticketingLink) }
            if (zoomLevel != null) {
                handleZoomLevelChange(zoomLevel)
            }
        }
    }

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
    }

    companion object {
        /**
         * The constructor is private, so newInstance, which inflates the ticketing layout into the
         * parent, is the only way to create this holder.
         */
        fun newInstance(parent: ViewGroup, listener : PsoDetailAdapter.Listener) = PsoDetailTicketingViewHolder(
            ViewUtils.inflateView(parent, R.layout.pso_detail_ticketing_layout), listener)
    }

}
