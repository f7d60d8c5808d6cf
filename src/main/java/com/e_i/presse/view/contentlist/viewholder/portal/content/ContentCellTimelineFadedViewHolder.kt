/*
 * Faded timeline cell that keeps all behaviour of ContentCellTimelineViewHolder and differs only
 * in the inflated layout. Its private constructor means instances come from newInstance, which
 * inflates content_cell_timeline_faded_layout.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.content

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

class ContentCellTimelineFadedViewHolder private constructor(itemView: View, listener: ContentCellRegularViewHolder.Listener)
    : ContentCellTimelineViewHolder(itemView, listener) {
    companion object {
        fun newInstance(parent: ViewGroup,
                        listener: ContentCellRegularViewHolder.Listener): ContentCellTimelineFadedViewHolder =
                ContentCellTimelineFadedViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_timeline_faded_layout), listener)
    }
}
