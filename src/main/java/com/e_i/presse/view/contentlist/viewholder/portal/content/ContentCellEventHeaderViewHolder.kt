/*
 * Regular content cell drawn as an event header. Headline and body text are always white, whatever
 * the history state, so read items are not recoloured. The image is first set up by the superclass
 * and then reloaded from a header-sized URL, cropped to fill the view, with a placeholder while
 * loading. Read-later icon tinting is turned off, so the icon keeps its layout styling.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.content

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.ImageLoadingUtils

@SuppressLint("ClickableViewAccessibility")
open class ContentCellEventHeaderViewHolder(itemView: View, listener: ContentCellRegularViewHolder.Listener)
    : ContentCellRegularViewHolder(itemView, listener) {
    companion object {
        fun newInstance(parent: ViewGroup,
                        listener: ContentCellRegularViewHolder.Listener): ContentCellEventHeaderViewHolder =
                ContentCellEventHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_event_header_layout), listener)
    }

    override fun getHeadlineTextColor(historyState: HistoryState) = R.color.invariant_white
    override fun getTextColor(historyState: HistoryState) = R.color.invariant_white

    override fun setImage(imageUrl: String?, imageDescription: String?,
                          historyState: HistoryState) {
        // The superclass runs first so its handling of the image view still happens. A non-null
        // URL then starts a second load with the header-display URL for this device size. A null
        // URL leaves only the superclass result.
        super.setImage(imageUrl, imageDescription, historyState)

        imageUrl?.let {
            ImageLoadingUtils.loadImageFromUrl(
                    imageView,
                    ImageUtils.getUrlForContentHeaderDisplay(it, isTablet),
                    R.drawable.sh_placeholder,
                    ImageView.ScaleType.CENTER_CROP
            )
        }
    }

    /**
     * Replaces the base tinting with nothing.
     */
    override fun tintReadLaterIcon() = Unit
}
