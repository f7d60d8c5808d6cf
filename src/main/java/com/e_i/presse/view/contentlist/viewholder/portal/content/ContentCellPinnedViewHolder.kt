/*
 * Pinned content cell. bindView runs the base bind and then sets the container's bottom margin.
 * The headline is kept out of the base title rendering and shown in its own text view. Image
 * loading is handled entirely here, without calling the superclass. On tablets the image uses a
 * header-sized URL and on phones a big-display URL, and read items are dimmed. Text colour is
 * always white, and drawable spans align to the text baseline.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.content

import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.ImageLoadingUtils

class ContentCellPinnedViewHolder private constructor(itemView: View, listener: ContentCellRegularViewHolder.Listener)
    : ContentCellRegularViewHolder(itemView, listener) {
    companion object {
        fun newInstance(parent: ViewGroup,
                        listener: ContentCellRegularViewHolder.Listener): ContentCellPinnedViewHolder =
                ContentCellPinnedViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_pinned_layout), listener)
    }

    /**
     * Baseline alignment instead of the base class's choice for drawable spans.
     */
    override fun getDrawableSpanAlignment() = ImageSpan.ALIGN_BASELINE

    private val container = itemView.findViewById<ConstraintLayout?>(R.id.container)
    private val headlineTextView = itemView.findViewById<TextView?>(R.id.tv_headline)

    override fun getTextColor(historyState: HistoryState) = R.color.invariant_white

    fun bindView(content: ContentLight, historyState: HistoryState, putBottomMargin: Boolean) {
        bind(content, historyState)

        // The margin changes only when the container's layout params are MarginLayoutParams;
        // otherwise they are left untouched. For example, putBottomMargin true gives 8dp converted
        // to pixels, and false resets it to 0.
        container?.layoutParams?.let {
            if(it is ViewGroup.MarginLayoutParams)
                it.bottomMargin = when(putBottomMargin) {
                    true -> 8._toPixelFromDp(itemView.context)
                    else -> 0
                }
        }
    }

    override fun setHeadlineAndTitle(headline: String?,
                                     title: String,
                                     historyState: HistoryState,
                                     addRestrictedIcon: Boolean,
                                     isOngoingLive: Boolean,
                                     contentSkin: String?) {
        // A null headline goes to the base so it is not merged into the title. The real headline,
        // which may be null and so clear the view, goes to headlineTextView.
        super.setHeadlineAndTitle(null, title, historyState, addRestrictedIcon, isOngoingLive, contentSkin)

        headlineTextView?.text = headline
    }

    override fun setImage(imageUrl: String?, imageDescription: String?,
                          historyState: HistoryState) {
        when(imageUrl) {
            // A null or empty URL loads nothing and takes its visibility from noImageVisibility.
            // Alpha is left as it was.
            null, "" -> imageView?.visibility = noImageVisibility()
            else -> {
                imageView?.visibility = View.VISIBLE
                ImageLoadingUtils.loadImageFromUrl(
                        imageView,
                        when(isTablet) {
                            true -> ImageUtils.getUrlForContentHeaderDisplay(imageUrl, true)
                            else -> ImageUtils.getUrlForBigDisplay(imageUrl)
                        },
                        R.drawable.sh_placeholder,
                        ImageView.ScaleType.CENTER_CROP)

                // READ items are dimmed to 0.6 alpha. Every other state resets alpha to 1, so a
                // reused holder does not keep the dimming.
                if(historyState == HistoryState.READ) imageView?.alpha = 0.6f
                else imageView?.alpha = 1f
            }
        }

        // Set on both branches, so a null description clears the previous one.
        imageView?.contentDescription = imageDescription
    }
}
