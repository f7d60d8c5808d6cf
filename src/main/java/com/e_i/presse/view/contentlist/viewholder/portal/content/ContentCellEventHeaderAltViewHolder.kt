/*
 * Alternate event header cell that keeps all binding from ContentCellEventHeaderViewHolder and
 * changes only the inflated layout. Its private constructor means instances come only from
 * newInstance, which inflates content_cell_event_header_alt_layout into the parent.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.content

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

class ContentCellEventHeaderAltViewHolder private constructor(itemView: View, listener: ContentCellRegularViewHolder.Listener)
    : ContentCellEventHeaderViewHolder(itemView, listener) {
    companion object {
        fun newInstance(parent: ViewGroup,
                        listener: ContentCellRegularViewHolder.Listener): ContentCellEventHeaderAltViewHolder =
                ContentCellEventHeaderAltViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_event_header_alt_layout), listener)
    }
}
