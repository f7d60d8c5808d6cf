/*
 * Record-style content cell built without a listener, since null is passed to the base. After the
 * base bind it writes the content's date as text from DateToStringUtils. The headline is taken out
 * of the base title rendering and shown in its own view. That view is hidden when there is no
 * headline and shown again when there is one.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.DateToStringUtils

class ContentCellRecordViewHolder(itemView: View)
    : ContentCellRegularViewHolder(itemView, null) {
    companion object {
        fun newInstance(parent: ViewGroup): ContentCellRecordViewHolder =
                ContentCellRecordViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_record_layout))
    }

    private val headlineTextView = itemView.findViewById<TextView?>(R.id.tv_headline)
    private val dateTextView = itemView.findViewById<TextView?>(R.id.tv_date)

    override fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel?,
                      skinKey: String?) {
        // The base bind runs first, so the date is written after all base fields.
        super.bind(content, historyState, blockModel, skinKey)

        dateTextView?.text = DateToStringUtils.getDateString(content.date)
    }
    override fun setHeadlineAndTitle(headline: String?,
                                     title: String,
                                     historyState: HistoryState,
                                     addRestrictedIcon: Boolean,
                                     isOngoingLive: Boolean,
                                     contentSkin: String?) {
        // A null headline goes to the base so only the title is rendered there.
        super.setHeadlineAndTitle(null, title, historyState, addRestrictedIcon, isOngoingLive, contentSkin)

        // Null and empty headlines both hide the view. The visibility is set on every bind so a
        // reused holder drops a stale headline.
        if(headline.isNullOrEmpty())
            headlineTextView?.visibility = View.GONE
        else {
            headlineTextView?.text = headline
            headlineTextView?.visibility = View.VISIBLE
        }
    }
}
