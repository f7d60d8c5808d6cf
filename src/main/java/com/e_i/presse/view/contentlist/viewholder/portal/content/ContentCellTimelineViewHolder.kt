/*
 * Shows a content cell in a timeline: the base regular holder does the general binding, then this
 * holder fills a time or date label and a headline view of its own. bind runs the base bind first
 * and then writes the label from the publication date, falling back to the content date.
 * setHeadlineAndTitle gives the base only the title, with a null headline, and fills the separate
 * headline view itself.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.content

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.extensions._isSameDay
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.DateToStringUtils

import java.util.Date

open class ContentCellTimelineViewHolder(itemView: View, listener: ContentCellRegularViewHolder.Listener
) : ContentCellRegularViewHolder(itemView, listener) {

    /**
     * Both views are nullable lookups, so a layout without one of these ids just skips that part
     * of the binding.
     */
    private val hoursTextView: TextView? = itemView.findViewById(R.id.tv_time)
    private val headlineTextView: TextView? = itemView.findViewById(R.id.tv_headline)

    override fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel?, skinKey: String?) {
        super.bind(content, historyState, blockModel, skinKey = skinKey)
        // The publication date is used when there is one; otherwise the content's date is used.
        val date = content.publicationDate ?: content.date
        // When _isSameDay reports the date is on today's date, only the time is shown; any other
        // day gets the full local date format.
        hoursTextView?.text = if (date._isSameDay(Date()))
             DateToStringUtils.getTimeString(date)
        else
            DateToStringUtils.getLocalStandardFormat(date)
    }

    override fun setHeadlineAndTitle(headline: String?, title: String, historyState: HistoryState, addRestrictedIcon: Boolean, isOngoingLive: Boolean, contentSkin: String?) {
        // The base is given null so it does not render the headline, since this cell shows it in
        // its own view.
        super.setHeadlineAndTitle(null, title, historyState, addRestrictedIcon, isOngoingLive, contentSkin = contentSkin)
        if (headline.isNullOrEmpty()) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE, so cells with and
            // without a headline keep the same layout.
            headlineTextView?.visibility = View.INVISIBLE
        }
        else {
            // Drawables, padding and gravity are reset on every bind, so the headline is always
            // plain and left-aligned whatever state the view had before.
            headlineTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            headlineTextView?.compoundDrawablePadding = 0
            headlineTextView?.gravity = Gravity.LEFT
            headlineTextView?.text = headline
            headlineTextView?.visibility = View.VISIBLE
        }
    }

    companion object {

        fun newInstance(
                parent: ViewGroup,
                listener: ContentCellRegularViewHolder.Listener
        ): ContentCellTimelineViewHolder {
            return ContentCellTimelineViewHolder(
                    ViewUtils.inflateView(parent, R.layout.content_cell_timeline_layout),
                    listener)
        }
    }
}
