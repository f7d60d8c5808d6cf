/*
 * Renders one item inside the magazine custom cell, inflating the magazine item layout and
 * overriding CustomCellItemViewHolder's styling hooks. The headline is white in merriweather_black
 * regardless of history state. The image loads from the magazine display URL with a placeholder
 * and center crop. Unlike the highlight item, it leaves setHeadlineAndTitle to the base, so the
 * headline is passed through.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

class MagazineCellItemViewHolder(
    itemView: View,
    parentAdapterPosition: Int,
    listener: CustomCellViewHolder.Listener
) : CustomCellItemViewHolder(itemView, parentAdapterPosition, listener) {
 
    companion object {
        fun newInstance(
            parent: ViewGroup,
            parentAdapterPosition: Int,
            listener: CustomCellViewHolder.Listener
        ): MagazineCellItemViewHolder {
            return MagazineCellItemViewHolder(
                ViewUtils.inflateView(parent, R.layout.content_cell_magazine_item_layout), parentAdapterPosition ,listener
            )
        }
    }

    override fun getHeadlineTextColor(historyState: HistoryState) = R.color.invariant_white

    override fun getHeadlineTextFont() = R.font.merriweather_black

    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        // Loading happens only for a non-null, non-empty URL. The content description below is set
        // either way, null included.
        if (imageUrl?.isNotEmpty() == true) {
            ImageLoadingUtils.loadImageFromUrl(
                imageView,
                ImageUtils.getUrlForMagazineDisplay(imageUrl),
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP
            )
        }
        imageView?.contentDescription = imageDescription
    }
}
