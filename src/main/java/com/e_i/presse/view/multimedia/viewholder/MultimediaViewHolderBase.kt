/*
 * Base for multimedia list rows: the init block looks up the title, optional headline,
 * content-type icon and read-later button, and bind fills them from a ContentLight. Subclasses
 * call this bind first, then add their images. The read-later button keeps its state in the view's
 * selected flag, which sets its tint and is reported to the Listener with the adapter position.
 */
package com.e_i.presse.view.multimedia.viewholder

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.extensions._tint
import com.e_i.presse.extensions._setImageBeforeText
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.menu.viewitem.FormatType

abstract class MultimediaViewHolderBase(
    itemView: View,
    private val listener: Listener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable and written only when isTablet is true; the safe calls skip the update when it is
     * null.
     */
    val headlineTextView: CustomTextView?
    val titleTextView: CustomTextView
    private val contentTypeImageView: ImageView
    private val readLaterImageView: ImageView
    val isTablet: Boolean


    private fun changeReadLaterIconColor() {
        // Selected uses main and unselected uses text_medium; this must run after every change to
        // isSelected or the icon colour falls out of step.
        readLaterImageView.drawable._tint(itemView.context, if (readLaterImageView.isSelected) R.color.main else R.color.text_medium)
    }


    private fun getFormatTypeIcon(formatType: FormatType): Int {
        return when (formatType) {
            FormatType.GALLERY -> R.drawable.ic_content_type_gallery
            FormatType.PODCAST -> R.drawable.ic_content_type_podcast
            FormatType.DESINFOX -> R.drawable.ic_content_type_desinfox
            FormatType.LONG_FORMAT -> R.drawable.ic_content_type_longformat
            else ->
                // Any other format type
                R.drawable.ic_content_type_video
        }
    }


    open fun bind(formatType: FormatType, content: ContentLight, historyState: HistoryState) {
        // A null or blank title becomes an empty string, so a recycled row never keeps the
        // previous title.
        val title = if (!content.title.isNullOrBlank()) {
            content.title
        } else {
            ""
        }

        if (content.isRestrictedContent) {
            titleTextView._setImageBeforeText(R.drawable.ic_subscribe, title, true)
        } else {
            titleTextView.text = title
        }

        // Rows in HistoryState.READ use the dimmer text_medium colour; every other state uses the
        // normal text colour.
        titleTextView.setTextColor(ContextCompat.getColor(itemView.context, if (historyState === HistoryState.READ) R.color.text_medium else R.color.text))

        if (isTablet) {
            if (!content.headline.isNullOrEmpty()) {
                headlineTextView?.text = content.headline
                headlineTextView?.visibility = View.VISIBLE
            } else {
                headlineTextView?.visibility = View.INVISIBLE
            }
        }


        contentTypeImageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, getFormatTypeIcon(formatType)))
        // The initial selection comes from read-later storage, so the button shows whether this
        // content is already saved.
        readLaterImageView.isSelected = BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content)

        changeReadLaterIconColor()
        // Each bind replaces the previous click listener. A click toggles and recolours locally
        // before notifying, and adapterPosition is read at click time, not bind time.
        readLaterImageView.setOnClickListener {
            readLaterImageView.isSelected = !readLaterImageView.isSelected
            changeReadLaterIconColor()
            listener.userHasClickedOnReadLaterButton(adapterPosition, readLaterImageView.isSelected)
        }
    }

    init {
        headlineTextView = itemView.findViewById(R.id.headline_textview)
        titleTextView = itemView.findViewById(R.id.title_textview)
        contentTypeImageView = itemView.findViewById(R.id.iv_content_type_image)
        readLaterImageView = itemView.findViewById(R.id.read_later_button)
        // Read once from resources at construction; bind uses it to decide whether to touch the
        // headline.
        isTablet = itemView.resources.getBoolean(R.bool.is_tablet)
    }

    // Events management
    interface Listener {
        fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
    }
}
