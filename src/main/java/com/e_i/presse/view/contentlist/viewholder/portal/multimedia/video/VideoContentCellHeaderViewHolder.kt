/*
 * Binds one video item into an image, a title, a publication date and a duration. bindView sends
 * the image through the open loadImage, so subclasses can change how the image loads without
 * rewriting the rest of the binding. Two factories inflate different layouts that share this
 * binding.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.view.contentlist.viewholder.portal.PortalViewHolderBase
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

open class VideoContentCellHeaderViewHolder (
    itemView: View
) : PortalViewHolderBase<VideoContentItem>(itemView) {

    /**
     * The views are looked up once and are nullable, so any layout missing an id leaves that field
     * unbound instead of failing.
     */
    val imageView: ImageView? = itemView.findViewById(R.id.iv_image)
    val title: TextView? = itemView.findViewById(R.id.tv_title)
    val date: TextView? = itemView.findViewById(R.id.tv_date)
    val duration: TextView? = itemView.findViewById(R.id.tv_duration)

    override fun bindView(item: VideoContentItem) {
        loadImage(item.content.picture)
        title?.text = item.content.title
        // The date is formatted with the month through DateToStringUtils.
        date?.text = DateToStringUtils.getDateWithMonth(item.content.publicationDate)
        duration?.text = item.content.duration
    }

    /**
     * Skins are ignored, so the layout's own styling stays in place.
     */
    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        // NOP
    }

    /**
     * Default loading: the plain url is center-cropped over the shared placeholder.
     * VideoContentCellFirstViewHolder overrides this.
     */
    open fun loadImage(image: VideoContentLight.Picture) {
        ImageLoadingUtils.loadImageFromUrl(imageView, image.url, R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
    }

    companion object {

        fun newInstance(
            parent: ViewGroup
        ): VideoContentCellHeaderViewHolder {
            return VideoContentCellHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.video_content_cell_header_layout))
        }

        fun newInstanceForSuggestion(
            parent: ViewGroup
        ): VideoContentCellHeaderViewHolder {
            // Same class on the suggestion layout; the ids that layout contains decide which
            // fields are shown.
            return VideoContentCellHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.video_content_cell_suggestion_layout))
        }
    }
}
