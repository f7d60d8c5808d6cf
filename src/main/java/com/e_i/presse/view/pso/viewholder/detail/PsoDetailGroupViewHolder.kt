/*
 * Binds a group entry of the detail list by showing its label in the group text view and sending
 * taps on it, with the item's url, to the adapter listener. Items of any other subtype leave the
 * views untouched. When a zoom level is given, both text views are resized through
 * handleZoomLevelChange, which the holder can also receive on its own later.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailGroupViewHolder private constructor(itemView: View, private val listener: PsoDetailAdapter.Listener) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, listener: PsoDetailAdapter.Listener): PsoDetailGroupViewHolder {
            return PsoDetailGroupViewHolder(
                ViewUtils.inflateView(parent, R.layout.pso_detail_group_layout), listener)
        }
    }

    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)
    /**
     * The lookups are nullable and every use goes through a safe call, so a layout without one of
     * these ids still binds.
     */
    private val groupTextView: CustomTextView? = itemView.findViewById(R.id.tv_group)

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        if (item is PsoDetailViewModel.GroupItem) {
            groupTextView?._setUnderlinedText(item.label)
            // The click listener is set again on each bind, so a recycled holder reports the url
            // of the item it now shows.
            groupTextView?.setOnClickListener {
                listener.userHasClickedOnFilter(item.url)
            }
            // A null zoom level keeps the current text sizes.
            zoomLevel?.let { handleZoomLevelChange(it) }
        }
    }

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        groupTextView?.setTextSizeWithZoom(zoomLevel)
    }
}
