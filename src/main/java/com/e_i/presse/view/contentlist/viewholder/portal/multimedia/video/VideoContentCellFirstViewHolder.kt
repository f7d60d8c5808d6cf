/*
 * Shows the first video cell using its own layout and a larger image. It overrides only image
 * loading, so the title, date and duration binding comes unchanged from
 * VideoContentCellHeaderViewHolder.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

class VideoContentCellFirstViewHolder private constructor(
    itemView: View
) : VideoContentCellHeaderViewHolder(itemView) {


    override fun loadImage(image: VideoContentLight.Picture) {
        // Loads urlLarge through resizeAndLoad with a size of 1500, instead of the parent's plain
        // url. It keeps the same placeholder.
        ImageLoadingUtils.resizeAndLoad(imageView, image.urlLarge, 1500, R.drawable.sh_placeholder)
    }

    companion object {

        fun newInstance(
            parent: ViewGroup
        ): VideoContentCellFirstViewHolder {
            return VideoContentCellFirstViewHolder(ViewUtils.inflateView(parent, R.layout.video_content_cell_first_layout))
        }
    }
}
