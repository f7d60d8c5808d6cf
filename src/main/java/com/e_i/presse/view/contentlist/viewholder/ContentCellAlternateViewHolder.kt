/*
 * Alternate content cell that reuses the regular cell's binding. It then shows the highlighted
 * keyword as a headline and a "see all" link that reports the row position and link text. Its
 * overrides make headline and body text white whatever the history state and never add the
 * restricted icon. They also handle the image and its placeholder themselves and leave the
 * read-later icon untinted. Its listener extends the regular one, so one object serves both the
 * inherited callbacks and the see-all click.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

class ContentCellAlternateViewHolder(itemView: View, private val listener: Listener) : ContentCellRegularViewHolder(itemView, listener) {

    interface Listener : ContentCellRegularViewHolder.Listener {
        fun userHasClickedOnAlternateContentSeeAll(position: Int, title: String)
    }

    private val highlightedHeadlineTextView: TextView? = itemView.findViewById(R.id.tv_highlighted_headline)
    private val seeAllTextView: TextView? = itemView.findViewById(R.id.tv_see_all)

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): ContentCellAlternateViewHolder {
            return ContentCellAlternateViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_alternate_layout), listener)
        }
    }

    override fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel?, skinKey: String?) {
        super.bind(content, historyState, blockModel, skinKey)

        // A missing keyword sets null text, which clears any headline left by a previous bind.
        highlightedHeadlineTextView?.text = content.highlightedKeyword?.name

        // Position and link text are read when the click happens, so they reflect the row's
        // current state.
        seeAllTextView?.setOnClickListener { listener.userHasClickedOnAlternateContentSeeAll(adapterPosition, seeAllTextView.text.toString()) }
    }

    /**
     * Same colour for read and unread items, since history state is ignored.
     */
    override fun getHeadlineTextColor(historyState: HistoryState): Int {
        return R.color.invariant_white
    }

    override fun getTextColor(historyState: HistoryState): Int {
        return R.color.invariant_white
    }

    /**
     * Whatever the caller passes, addRestrictedIcon is replaced by false before delegating, so
     * this cell never shows the restricted icon.
     */
    override fun setHeadlineAndTitle(headline: String?, title: String, historyState: HistoryState, addRestrictedIcon: Boolean, isOngoingLive: Boolean, contentSkin: String?) {
        super.setHeadlineAndTitle(headline, title, historyState, false, isOngoingLive, contentSkin)
    }

    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        // A null or empty URL shows the placeholder stretched with FIT_XY and loads nothing.
        // Otherwise the URL is adapted for header display on tablet or phone and loaded
        // center-cropped with the same placeholder.
        if (imageUrl.isNullOrEmpty()) {
            imageView?.scaleType = ImageView.ScaleType.FIT_XY
            imageView?.setImageResource(R.drawable.sh_placeholder)
        } else {
            ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForContentHeaderDisplay(imageUrl, isTablet), R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
        }

        // Set in both branches, so a null description also clears the previous one.
        imageView?.contentDescription = imageDescription
    }

    override fun tintReadLaterIcon() {
        // No state tint in this cell: the layout tints the button in the colour of labels on its main-coloured fill
    }
}
