/*
 * Adds a rank number to the video header cell. TopVideoAdapter uses it to show each item in the
 * top-videos list.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.portal.items.VideoContentItem

class VideoContentCellTopItemViewHolder(itemView: View) : VideoContentCellHeaderViewHolder(itemView) {

    private val number: TextView? = itemView.findViewById(R.id.tv_number)

    override fun bindView(item: VideoContentItem) {
        super.bindView(item)
        // The rank is one-based and read from the adapter position at bind time, so position 2
        // shows "3".
        number?.text = (adapterPosition+1).toString()
    }

    companion object {

        fun newInstance(
            parent: ViewGroup
        ): VideoContentCellTopItemViewHolder {
            return VideoContentCellTopItemViewHolder(ViewUtils.inflateView(parent, R.layout.video_content_cell_top_item_layout))
        }
    }
}
