/*
 * Fills a content cell from a ContentLight. bind calls setHeadlineAndTitle, setImage and
 * setPreview in turn, and the open colour, font, alignment and visibility hooks let subclasses
 * change how each part looks. The read-later button takes its first state from the read-later
 * storage. A click flips it on screen and then reports the new state with the adapter position;
 * the storage is not changed here. Because holders are recycled, bind resets each view it touches,
 * including the separator.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * The regular cell of a content in a list: headline and title, image, preview text, read-later button and a
 * bottom separator. Every view is optional, so the cells built on it may leave some out of their layout.
 */
open class ContentCellRegularViewHolder(itemView: View, private val listener: Listener?) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener?): ContentCellRegularViewHolder =
            ContentCellRegularViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_regular_layout), listener)
    }

    /**
     * Read from resources once per holder; subclasses use it to choose image sizes.
     */
    val isTablet: Boolean = itemView.resources.getBoolean(R.bool.is_tablet)
    val imageView: ImageView? = itemView.findViewById(R.id.iv_image)
    val readLaterImageView: ImageView? = itemView.findViewById(R.id.iv_read_later)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val previewTextView: TextView? = itemView.findViewById(R.id.tv_preview)
    private val separatorView: View? = itemView.findViewById(R.id.v_separator)

    open fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel? = null, skinKey: String? = null) {
        // The content's own skin key wins over the skin key passed in by the caller.
        setHeadlineAndTitle(content.headline, content.title, historyState, content.isRestrictedContent, content.isOngoingLive, content.skinKey ?: skinKey)
        setImage(content.image?.url, content.image?.caption, historyState)
        setPreview(content.text, historyState)
        // Set back to visible on every bind because a recycled holder may come from
        // bindWithNoSeparator.
        separatorView?.visibility = View.VISIBLE

        readLaterImageView?.let { readLater ->
            readLater.isSelected = BaseApplication.getApplication().readLaterHelper.contentAlreadyAddedInStorage(content)
            tintReadLaterIcon()
            readLater.setOnClickListener {
                // The state is flipped and tinted before the listener is called, so the listener
                // receives the new state.
                it.isSelected = !it.isSelected
                tintReadLaterIcon()
                listener?.userHasClickedOnReadLaterButton(adapterPosition, it.isSelected)
            }
        }
    }

    open fun bindWithNoSeparator(content: ContentLight, historyState: HistoryState, blockModel: BlockModel? = null, skinKey: String? = null) {
        bind(content, historyState, blockModel, skinKey)
        // Runs after bind, so it overrides the separator that bind has just made visible.
        separatorView?.visibility = View.GONE
    }

    @ColorRes
    open fun getHeadlineTextColor(historyState: HistoryState): Int = R.color.main

    @ColorRes
    open fun getTextColor(historyState: HistoryState): Int =
        if (historyState == HistoryState.READ) R.color.text_read else R.color.text

    /**
     * The font of the headline; 0 keeps the title's font, in bold.
     */
    @FontRes
    open fun getHeadlineTextFont(): Int = 0

    /**
     * The vertical alignment of the restricted icon inside the title text.
     */
    open fun getDrawableSpanAlignment(): Int = ImageSpan.ALIGN_BOTTOM

    /**
     * GONE by default, so a cell without an image collapses; a subclass can return another
     * visibility to keep the space.
     */
    open fun noImageVisibility(): Int = View.GONE

    /**
     * Writes "[restricted icon] [live] headline title" in the title view: the headline in its colour (the skin's
     * main colour when the content has a skin), the title in the text colour of the history state.
     */
    open fun setHeadlineAndTitle(headline: String?, title: String, historyState: HistoryState, addRestrictedIcon: Boolean, isOngoingLive: Boolean, contentSkin: String?) {
        val textView = titleTextView ?: return
        val context = itemView.context
        val text = SpannableStringBuilder()

        if (addRestrictedIcon) {
            ContextCompat.getDrawable(context, R.drawable.ic_restricted)?.let { drawable ->
                val size = textView.lineHeight
                drawable.setBounds(0, 0, size, size)
                // The space character carries the ImageSpan, and the next append adds a real gap
                // after the icon. If the drawable cannot be loaded, no icon is added.
                text.append(" ", ImageSpan(drawable, getDrawableSpanAlignment()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.append(" ")
            }
        }

        // Uses the skin's main colour when SkinThemeHelper returns a skin for contentSkin.
        // Otherwise the colour resource comes from getHeadlineTextColor.
        val headlineColor = SkinThemeHelper.getSkin(contentSkin, context)?.mainColor
            ?: ContextCompat.getColor(context, getHeadlineTextColor(historyState))
        // Example: a live content with headline "Election" shows the live label, a space, then
        // "Election". A live content without a headline shows the label alone. A content that is
        // not live shows its headline, which may be null.
        val headlineText = when {
            isOngoingLive && !headline.isNullOrEmpty() -> context.getString(R.string.content_cell_live) + " " + headline
            isOngoingLive -> context.getString(R.string.content_cell_live)
            else -> headline
        }
        if (!headlineText.isNullOrEmpty()) {
            val start = text.length
            text.append(headlineText)
            text.setSpan(ForegroundColorSpan(headlineColor), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A font id of 0, or a font that cannot be loaded, falls back to bold.
            val font = getHeadlineTextFont().takeIf { it != 0 }?.let { ResourcesCompat.getFont(context, it) }
            text.setSpan(if (font != null) TypefaceSpan(font) else StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.append(" ")
        }

        // The title is always appended, even when there is no icon and no headline.
        val start = text.length
        text.append(title)
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, getTextColor(historyState))), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
    }

    open fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        val image = imageView ?: return
        if (imageUrl.isNullOrEmpty()) {
            image.visibility = noImageVisibility()
        } else {
            image.visibility = View.VISIBLE
            // Requests the small-display variant of the image URL. The placeholder shows until the
            // image loads.
            ImageLoadingUtils.loadImageFromUrl(image, ImageUtils.getUrlForSmallDisplay(imageUrl), R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
            image.alpha = if (historyState == HistoryState.READ) 0.6f else 1f
        }
        // Set in both branches, so a recycled cell never keeps the previous description.
        image.contentDescription = imageDescription
    }

    open fun setPreview(preview: String?, historyState: HistoryState) {
        previewTextView?.let {
            // Hidden when the preview text is null or empty. Otherwise its colour follows the
            // history state, the same as the title.
            if (preview.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.text = preview
                it.setTextColor(ContextCompat.getColor(itemView.context, getTextColor(historyState)))
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The button is in the main colour while the content is in the read-later list.
     */
    open fun tintReadLaterIcon() {
        readLaterImageView?.let {
            // Grey (discreet) when the content is not in the read-later list.
            it.setColorFilter(ContextCompat.getColor(itemView.context, if (it.isSelected) R.color.main else R.color.discreet))
        }
    }
}
