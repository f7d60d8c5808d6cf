/*
 * Binds a reservation entry of the detail list: a deadline line, an optional phone number and an
 * optional place that becomes a tappable link when it parses as a URL. bind only acts on a
 * ReservationItem, fills the views, then applies the zoom through handleZoomLevelChange when one
 * is given. Link taps go to the adapter's Listener, which is passed in through newInstance, the
 * only way to build the holder.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailReservationViewHolder private constructor(itemView : View, private val listener : PsoDetailAdapter.Listener) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    /**
     * Each view is looked up once per holder and may be absent from the layout, so every use goes
     * through a safe call.
     */
    private val titleTextView : CustomTextView? = itemView.findViewById(R.id.tv_title)
    private val deadLineTextView : CustomTextView? = itemView.findViewById(R.id.tv_deadline)
    private val phoneTextView : CustomTextView? = itemView.findViewById(R.id.tv_phone)
    private val placeTextView : CustomTextView? = itemView.findViewById(R.id.tv_place)

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel : Float?) {
        if (item is PsoDetailViewModel.ReservationItem) {
            deadLineTextView?.text = "Avant le ".plus(item.deadLine)
            // Visibility is set in both branches so the outcome never depends on what an earlier
            // bind left on these views; a null phone and an empty phone are both hidden.
            if (item.phone.isNullOrEmpty()) {
                phoneTextView?.visibility = View.GONE
            } else {
                phoneTextView?.visibility = View.VISIBLE
                phoneTextView?.text = item.phone
            }
            if (item.place.isNullOrEmpty()) {
                placeTextView?.visibility = View.GONE
            } else {
                placeTextView?.visibility = View.VISIBLE
                if (URLUtil.isValidUrl(item.place)) {
                    placeTextView?._setUnderlinedText(item.place)
                    placeTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.pso_highlight))
                    placeTextView?.setOnClickListener { listener.userHasClickedOnLink(item.place) }
                } else {
                    placeTextView?.text = item.place
                    placeTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text))
                    placeTextView?.setOnClickListener(null)
                }
            }

            // A null zoom leaves all text sizes as they were.
            if (zoomLevel != null) {
                handleZoomLevelChange(zoomLevel)
            }
        }
    }


    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        deadLineTextView?.setTextSizeWithZoom(zoomLevel)
        phoneTextView?.setTextSizeWithZoom(zoomLevel)
        placeTextView?.setTextSizeWithZoom(zoomLevel)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener : PsoDetailAdapter.Listener) = PsoDetailReservationViewHolder(
            ViewUtils.inflateView(parent, R.layout.pso_detail_reservation_layout), listener)
    }
}
