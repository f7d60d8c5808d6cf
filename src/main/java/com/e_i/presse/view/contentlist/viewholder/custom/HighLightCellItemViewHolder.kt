/*
 * Renders one item inside the highlight custom cell, inflating the highlight item layout and
 * overriding the styling hooks of CustomCellItemViewHolder. The headline is always white in
 * merriweather_black, whatever the history state. The headline string is dropped before the shared
 * headline/title setup. Images load from the magazine display URL with a placeholder and center
 * crop.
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

class HighLightCellItemViewHolder(
    itemView: View,
    parentAdapterPosition: Int,
    listener: CustomCellViewHolder.Listener
) : CustomCellItemViewHolder(itemView, parentAdapterPosition, listener) {
 
    companion object {
        fun newInstance(
            parent: ViewGroup,
            parentAdapterPosition: Int,
            listener: CustomCellViewHolder.Listener
        ): HighLightCellItemViewHolder {
            return HighLightCellItemViewHolder(
                ViewUtils.inflateView(parent, R.layout.content_cell_highlight_item_layout), parentAdapterPosition ,listener
            )
        }
    }

    override fun getHeadlineTextColor(historyState: HistoryState) = R.color.invariant_white

    override fun getHeadlineTextFont() = R.font.merriweather_black

    override fun setHeadlineAndTitle(headline: String?, title: String, historyState: HistoryState, addRestrictedIcon: Boolean, isOngoingLive: Boolean, contentSkin: String?) {
        // Passes null in place of the incoming headline. Every other argument, the title included,
        // goes to the base implementation unchanged.
        super.setHeadlineAndTitle(null, title, historyState, addRestrictedIcon, isOngoingLive, contentSkin)
    }

    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        // A null or empty URL skips loading. Any non-empty URL is first rewritten by
        // getUrlForMagazineDisplay.
        if (imageUrl?.isNotEmpty() == true) {
            ImageLoadingUtils.loadImageFromUrl(
                imageView,
                ImageUtils.getUrlForMagazineDisplay(imageUrl),
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP
            )
        }
        // This runs whether or not an image was loaded, so a null description is also applied.
        imageView?.contentDescription = imageDescription
    }
}
