/*
 * Binds a multimedia row showing up to three images from the content's image list, plus a "+ N"
 * counter for the rest, after the base bind has set title, icon and read-later state. The first
 * image loads at big-display size into the main view, the second and third at small-display size.
 * Local flags track which views were filled, and any slot left unfilled is reset at the end so a
 * recycled holder keeps no earlier picture.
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
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * The constructor is private, so the holder is created only through newInstance, which inflates
 * its layout.
 */
class MultimediaImageViewHolder private constructor(itemView : View, listener: MultimediaViewHolderBase.Listener) : MultimediaViewHolderBase(itemView, listener) {

    private val imageCounterTextView : CustomTextView = itemView.findViewById(R.id.image_counter_textview)
    private val mainImageView : ImageView = itemView.findViewById(R.id.main_imageview)
    private val secondImageView : ImageView = itemView.findViewById(R.id.second_imageview)
    private val thirdImageView : ImageView = itemView.findViewById(R.id.third_imageview)

    override fun bind(formatType: FormatType, content: ContentLight, historyState: HistoryState) {
        super.bind(formatType, content, historyState)

        // Each flag records whether its view got new content in this bind; the checks after the
        // main block reset every view that was not filled.
        var hasBeenSet = false
        var hasSecondBeenSet = false
        var hasThirdBeenSet = false
        var hasImageCounterTextViewBeenSet = false
        val formattedContent = content
        val images = formattedContent.images?.images
        // Captions are cleared first because they are only set when an image carries one;
        // otherwise a recycled view would keep an old description.
        mainImageView.contentDescription = null
        secondImageView.contentDescription = null
        thirdImageView.contentDescription = null

        if (formattedContent.images != null && !images.isNullOrEmpty()) {
            // The counter is provisionally kept when the list is non-empty and switched off below
            // if no images remain beyond the three slots.
            hasImageCounterTextViewBeenSet = true

            if (!images.isNullOrEmpty()) {
                val firstImage = images.get(0)
                // A null first entry, or one without a URL, leaves hasBeenSet false, so the
                // content's single image is tried as a fallback further down.
                if (firstImage != null && !firstImage.url.isNullOrEmpty()) {
                    hasBeenSet = true
                    ImageLoadingUtils.loadImageFromUrl(mainImageView,
                        ImageUtils.getUrlForBigDisplay(firstImage.url),
                        R.drawable.sh_placeholder,
                        ImageView.ScaleType.CENTER_CROP)

                    if (firstImage.caption != null) {
                        mainImageView.contentDescription = firstImage.caption
                    }
                }

                // The later slots are read only when the list is long enough: a two-image list
                // fills the second slot and leaves the third to be cleared.
                if (images.size >= 2) {
                    val secondImage = images[1]

                    if (secondImage != null && !secondImage.url.isNullOrEmpty()) {
                        hasSecondBeenSet = true
                        ImageLoadingUtils.loadImageFromUrl(
                            secondImageView,
                            ImageUtils.getUrlForSmallDisplay(secondImage.url),
                            R.drawable.sh_placeholder,
                            ImageView.ScaleType.CENTER_CROP
                        )

                        if (secondImage.caption != null) {
                            secondImageView.contentDescription = secondImage.caption
                        }
                    }

                    if (images.size >= 3) {
                        val thirdImage = images[2]

                        if (thirdImage != null && !thirdImage.url.isNullOrEmpty()) {
                            hasThirdBeenSet = true
                            ImageLoadingUtils.loadImageFromUrl(
                                thirdImageView,
                                ImageUtils.getUrlForSmallDisplay(thirdImage.url),
                                R.drawable.sh_placeholder,
                                ImageView.ScaleType.CENTER_CROP
                            )

                            if (thirdImage.caption != null) {
                                thirdImageView.contentDescription = thirdImage.caption
                            }
                        }
                    }
                }
            }

            // Three images are displayed, the counter shows the remaining ones
            val extraImagesCount = formattedContent.images.numberOfImages - 3

            // Example: numberOfImages 5 gives 2 and the text "+ 2"; a value of 3 or less hides the
            // counter. The count comes from numberOfImages, not from the list size.
            if (extraImagesCount > 0) {
                imageCounterTextView.visibility = View.VISIBLE
                imageCounterTextView.text = "+ $extraImagesCount"
            } else {
                hasImageCounterTextViewBeenSet = false
            }
        }

        if (!hasBeenSet) {
            // This fallback sets no content description, so the description stays null from the
            // reset above.
            if (formattedContent.image != null && !formattedContent.image.url.isNullOrEmpty()) {
                ImageLoadingUtils.loadImageFromUrl(mainImageView,
                    ImageUtils.getUrlForBigDisplay(formattedContent.image.url),
                    R.drawable.sh_placeholder,
                    ImageView.ScaleType.CENTER_CROP)
            } else {
                // With no usable URL, the placeholder is stretched with FIT_XY instead of being
                // cropped.
                mainImageView.scaleType = ImageView.ScaleType.FIT_XY
                mainImageView.setImageResource(R.drawable.sh_placeholder)
            }
        }

        if (!hasSecondBeenSet) {
            // Unfilled side slots are made transparent rather than given the placeholder.
            secondImageView.setImageResource(android.R.color.transparent)
        }

        if (!hasThirdBeenSet) {
            thirdImageView.setImageResource(android.R.color.transparent)
        }

        if (!hasImageCounterTextViewBeenSet) {
            // INVISIBLE hides the counter but keeps its space in the layout.
            imageCounterTextView.visibility = View.INVISIBLE
        }
    }

    companion object {

        fun newInstance(parent: ViewGroup, listener: MultimediaViewHolderBase.Listener): MultimediaImageViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.multimedia_image_item_layout)
            return MultimediaImageViewHolder(view, listener)
        }
    }
}
