/*
 * Overrides only the image step of the regular cell: a header image is loaded at the header size,
 * which depends on whether the device is a tablet, instead of the small size. The visibility, the
 * 0.6 alpha for read content and the content description follow the same rules as the parent.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * The first content of a list or block, with a wide image (or without image).
 */
open class ContentCellHeaderViewHolder(itemView: View, listener: Listener?) : ContentCellRegularViewHolder(itemView, listener) {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener?): ContentCellHeaderViewHolder =
            ContentCellHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_header_layout), listener)

        fun newInstanceNoImage(parent: ViewGroup, listener: Listener?): ContentCellHeaderViewHolder =
            ContentCellHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_header_no_image_layout), listener)
    }

    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        // Layouts without an image view skip the whole step, including the description.
        val image = imageView ?: return
        if (imageUrl.isNullOrEmpty()) {
            image.visibility = noImageVisibility()
        } else {
            image.visibility = View.VISIBLE
            // The URL is sized for header display, so the tablet flag decides the variant fetched.
            ImageLoadingUtils.loadImageFromUrl(image, ImageUtils.getUrlForContentHeaderDisplay(imageUrl, isTablet), R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
            image.alpha = if (historyState == HistoryState.READ) 0.6f else 1f
        }
        image.contentDescription = imageDescription
    }
}
