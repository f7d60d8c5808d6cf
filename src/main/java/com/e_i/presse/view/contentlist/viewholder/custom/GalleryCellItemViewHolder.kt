/*
 * Concrete item holder for gallery cells. After the base binding it shows reading info, a format
 * label and a format icon. When the format has no icon it hides the label and the icon canvas. It
 * strokes the card with the parent cell's skin colour, drops the headline, loads a wide-display
 * image and uses the regular text colour instead of the inherited white. Instances come from
 * newInstance, which inflates the gallery item layout.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.utils.ContentUtils
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.google.android.material.card.MaterialCardView

class GalleryCellItemViewHolder (
    itemView: View,
    parentAdapterPosition: Int,
    private val parentSkinKey : String?,
    listener : CustomCellViewHolder.Listener
) : CustomCellItemViewHolder(itemView, parentAdapterPosition, listener) {

    private val cardView : MaterialCardView? = itemView.findViewById(R.id.cv_container)

    override fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel?, skinKey: String?) {
        super.bind(content, historyState, blockModel, skinKey)
        // These views are looked up on every bind rather than cached in fields; a missing id makes
        // the matching update a no-op.
        val textViewFormat = itemView.findViewById<TextView>(R.id.tv_format)
        val textViewReadingInfo = itemView.findViewById<TextView>(R.id.tv_reading_info)
        val imageFormat = itemView.findViewById<ImageView>(R.id.iv_image_format_content)
        val imageFormatViewCanvas = itemView.findViewById<View>(R.id.canvas_image_format)

        textViewReadingInfo?.text = content.readingInfo?.info

        val contentFormat = ContentUtils.getContentFormat(content)

        textViewFormat?.text = ContentItem.ContentFormat.getLabel(contentFormat)

        // Only the six formats listed here get an icon. Any other format yields null, which hides
        // the label and canvas below.
        val drawable = when (contentFormat) {
            ContentItem.ContentFormat.DESINFOX ->  ContextCompat.getDrawable(itemView.context, R.drawable.ic_format_desinfox)
            ContentItem.ContentFormat.GALLERY -> ContextCompat.getDrawable(itemView.context, R.drawable.ic_format_image)
            ContentItem.ContentFormat.INFOGRAPHY -> ContextCompat.getDrawable(itemView.context, R.drawable.ic_format_infographie)
            ContentItem.ContentFormat.VIDEO -> ContextCompat.getDrawable(itemView.context, R.drawable.ic_format_video)
            ContentItem.ContentFormat.PODCAST -> ContextCompat.getDrawable(itemView.context, R.drawable.ic_format_podcast)
            ContentItem.ContentFormat.LONG_FORMAT -> ContextCompat.getDrawable(itemView.context, R.drawable.ic_format_long_format)
            else -> null
        }

        // The label's visibility follows the icon, so a format with a label text but no icon still
        // shows no label.
        if (drawable != null) {
            textViewFormat?.visibility = View.VISIBLE
            imageFormatViewCanvas?.visibility = View.VISIBLE
            imageFormat?.setImageDrawable(drawable)
        } else {
            // Clearing the drawable matters because holders are recycled: without this, an icon
            // from a previous bind would still be shown.
            imageFormat?.setImageDrawable(null)
            textViewFormat?.visibility = View.GONE
            imageFormatViewCanvas?.visibility = View.GONE
        }
        // The stroke uses the parent cell's skin key from the constructor, not the skinKey passed
        // to bind. If that key does not resolve, the discreet colour is used instead.
        SkinThemeHelper.getSkin(parentSkinKey, itemView.context)?.let {
            cardView?.strokeColor = it.mainColor
        } ?: cardView?.setStrokeColor(ContextCompat.getColor(itemView.context, R.color.discreet))
    }

    /**
     * This replaces the white colour set by CustomCellItemViewHolder with the regular text colour.
     */
    override fun getTextColor(historyState: HistoryState) = R.color.text

    override fun setHeadlineAndTitle(
        headline: String?,
        title: String,
        historyState: HistoryState,
        addRestrictedIcon: Boolean,
        isOngoingLive: Boolean,
        contentSkin: String?
    ) {
        // The headline is always passed on as null, so gallery items show only the title.
        super.setHeadlineAndTitle(null, title, historyState, addRestrictedIcon, isOngoingLive, contentSkin)
    }

    /**
     * A null or empty URL skips loading. The content description is set in every case, including
     * to null.
     */
    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        imageUrl?.let {
            if (imageUrl.isNotEmpty()) {
                ImageLoadingUtils.loadImageFromUrl(
                        imageView,
                        ImageUtils.getUrlForWideDisplay(imageUrl),
                        R.drawable.sh_placeholder,
                        ImageView.ScaleType.CENTER_CROP
                )
            }
        }
        imageView?.contentDescription = imageDescription
    }

    companion object {
        /**
         * The parent position and skin key are captured here and stay fixed for the life of the
         * holder.
         */
        fun newInstance(parent : ViewGroup, parentAdapterPosition: Int, parentSkinKey : String?, listener : CustomCellViewHolder.Listener) :
                GalleryCellItemViewHolder = GalleryCellItemViewHolder(
                ViewUtils.inflateView(
                        parent,
                        R.layout.content_cell_gallery_item_layout
                ),
                parentAdapterPosition,
                parentSkinKey,
                listener)
    }
}
