/*
 * Binds a single-image multimedia row: after the base bind, it loads the content's image at
 * big-display size, cropped, using its caption as the description, or shows a FIT_XY placeholder
 * with no description when the image or its URL is missing.
 */
package com.e_i.presse.view.multimedia.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.utils.ImageLoadingUtils

class MultimediaViewHolder private constructor(itemView : View, listener: MultimediaViewHolderBase.Listener) : MultimediaViewHolderBase(itemView, listener) {

    private val imageView : ImageView = itemView.findViewById(R.id.imageview)

    override fun bind(formatType: FormatType, content: ContentLight, historyState: HistoryState) {
        super.bind(formatType, content, historyState)

        val formattedContent = content
        var hasBeenSet = false

        if (formattedContent.image != null && !formattedContent.image.url.isNullOrEmpty()) {
            hasBeenSet = true
            ImageLoadingUtils.loadImageFromUrl(imageView,
                ImageUtils.getUrlForBigDisplay(formattedContent.image.url),
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP)

            // The caption is assigned even when null, which also clears a description left by an
            // earlier bind.
            imageView.contentDescription = formattedContent.image.caption
        }

        if (!hasBeenSet) {
            // Scale type and description are set explicitly because a recycled holder may still
            // carry values from a previous item.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.contentDescription = null
            imageView.setImageResource(R.drawable.sh_placeholder)
        }
    }

    companion object {

        /**
         * Inflates the single-image layout under parent; this is the only way to build the holder.
         */
        fun newInstance(parent: ViewGroup, listener: MultimediaViewHolderBase.Listener): MultimediaViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.multimedia_item_layout)
            return MultimediaViewHolder(view, listener)
        }
    }
}
