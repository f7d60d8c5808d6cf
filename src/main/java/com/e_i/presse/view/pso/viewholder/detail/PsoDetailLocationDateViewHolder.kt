/*
 * Binds the location-and-date entry of the detail list: date, city, an optional location, an
 * optional address and a fixed open-map link. The location has three states. It is hidden when
 * empty, and plain text in the normal color with no click handler when there is no poiUrl.
 * Otherwise it is highlighted, and a tap passes poiUrl to userHasClickedOnFilter. Every view is a
 * nullable lookup used through safe calls.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailLocationDateViewHolder private constructor(itemView: View, private val listener: PsoDetailAdapter.Listener) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, listener: PsoDetailAdapter.Listener): PsoDetailLocationDateViewHolder {
            return PsoDetailLocationDateViewHolder(
                ViewUtils.inflateView(parent, R.layout.pso_detail_location_date_layout), listener)
        }
    }

    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)
    private val dateTextView: CustomTextView? = itemView.findViewById(R.id.tv_date)
    private val locationTextView: CustomTextView? = itemView.findViewById(R.id.tv_location)
    private val addressTextView: CustomTextView? = itemView.findViewById(R.id.tv_address)
    private val cityTextView: CustomTextView? = itemView.findViewById(R.id.tv_city)
    private val openMapTextView: CustomTextView? = itemView.findViewById(R.id.tv_open_map)

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        if (item is PsoDetailViewModel.LocationAndDateItem) {
            dateTextView?.setText(item.date)
            cityTextView?.setText(item.city)
            // Both null and "" count as no location, and the view is then set to GONE.
            if (!item.location.isNullOrEmpty()) {
                locationTextView?.visibility = View.VISIBLE
                if (item.poiUrl.isNullOrEmpty()) {
                    locationTextView?.setText(item.location)
                    // The color and click handler are reset explicitly. A recycled holder last
                    // bound to an item with a poiUrl would otherwise keep the highlight and keep
                    // sending the old url.
                    locationTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text))
                    locationTextView?.setOnClickListener(null)
                }
                else {
                    locationTextView?.visibility = View.VISIBLE
                    locationTextView?._setUnderlinedText(item.location)
                    locationTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.pso_highlight))
                    // The lambda reads item.poiUrl from the item captured at this bind, so each
                    // rebind replaces it with the new item's url.
                    locationTextView?.setOnClickListener {
                        listener.userHasClickedOnFilter(item.poiUrl)
                    }
                }
            }
            else {
                locationTextView?.visibility = View.GONE
            }
            // The address follows the same rule: it is shown only when non-empty, otherwise it is
            // hidden so it takes no space.
            if (!item.address.isNullOrEmpty()) {
                addressTextView?.visibility = View.VISIBLE
                addressTextView?.setText(item.address)
            }
            else {
                addressTextView?.visibility = View.GONE
            }

            // The link text comes from a string resource and is the same for every item. The tap
            // carries no data, so the listener must know which entry to open on the map.
            openMapTextView?._setUnderlinedText(itemView.context.resources.getString(R.string.pso_detail_open_map))
            openMapTextView?.setOnClickListener {
                listener.userHasClickedOnOpenMap()
            }
            zoomLevel?.let { handleZoomLevelChange(it) }
        }
    }

    /**
     * titleTextView is never given text in bind; only its size follows the zoom.
     */
    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        dateTextView?.setTextSizeWithZoom(zoomLevel)
        locationTextView?.setTextSizeWithZoom(zoomLevel)
        addressTextView?.setTextSizeWithZoom(zoomLevel)
        cityTextView?.setTextSizeWithZoom(zoomLevel)
        openMapTextView?.setTextSizeWithZoom(zoomLevel)
    }
}
