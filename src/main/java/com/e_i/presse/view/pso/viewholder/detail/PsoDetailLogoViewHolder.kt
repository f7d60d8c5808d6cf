/*
 * Shows the logo row of the detail list and picks the dark or light drawable from the isNightMode
 * boolean resource.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailLogoViewHolder private constructor(itemView: View) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup): PsoDetailLogoViewHolder {
            return PsoDetailLogoViewHolder(
                ViewUtils.inflateView(parent, R.layout.pso_detail_logo_layout))
        }
    }

    private val psoLogo: ImageView = itemView.findViewById(R.id.iv_logo)

    /**
     * Neither the item nor zoomLevel is read, so every item bound here shows the same logo,
     * whatever its subtype.
     */
    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        // The flag is read from resources on each bind, so it follows the current configuration:
        // true selects the dark drawable, and false selects the light one.
        val isNightMode = itemView.context.resources.getBoolean(R.bool.isNightMode)
        if (isNightMode) {
            psoLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_logo_pso_dark))
        }
        else {
            psoLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_logo_pso_light))
        }
    }
}
