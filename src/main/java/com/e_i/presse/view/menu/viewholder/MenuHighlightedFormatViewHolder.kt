/*
 * Builds a row of shortcut chips for content formats: video, gallery, podcast, desinfox and long
 * format. Each chip appears only when its matching relative URL in ApplicationData is non-blank.
 * bind clears the FlexboxLayout and re-adds the chips in that fixed order through
 * addElementToFlexbox. That method inflates an element, sets its label and left icon, and wires a
 * click that reports the FormatType to the weakly held Listener. Which chips appear depends on
 * global ApplicationData, while the bound item only decides the separator.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.google.android.flexbox.FlexboxLayout
import java.lang.ref.WeakReference

internal class MenuHighlightedFormatViewHolder private constructor(
    itemView: View,
    listener: Listener
) : MenuBaseViewHolder(itemView) {

    interface Listener {
        fun userHasClickedOnHighlightedFormat(format: FormatType)
    }

    companion object {

        fun newInstance(parent: ViewGroup, listener: Listener): MenuHighlightedFormatViewHolder {
            return MenuHighlightedFormatViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_highlighted_format_layout),
                listener
            )
        }
    }

    private val listenerReference = WeakReference(listener)

    // VIEWS
    private val flexboxLayout = itemView.findViewById<FlexboxLayout>(R.id.highlighted_format_layout)
    private val separatorView = itemView.findViewById<View>(R.id.separator)

    // SPECIFICS
    private val drawableSize =
        (16 * itemView.context.resources.displayMetrics.density).toInt()

    /**
     * drawableSize, used for the chip icons, is 16dp converted with the display density, so a
     * density of 2.0 gives 32 pixels and 2.75 gives 44 after truncation by toInt.
     */
    override fun bind(menu: MenuItemBase) {
        if (menu is MenuHighlightedFormatsItem) {
            // Clearing first keeps chips from a previous bind from piling up when the holder is
            // recycled.
            flexboxLayout.removeAllViews()
            // A null, empty or whitespace-only URL skips the chip. For example, if only the
            // podcast and long format URLs are set, the row shows two chips with podcast first.
            if (ApplicationData.formatVideoKeywordRelativeUrl.isNullOrBlank().not()) {
                addElementToFlexbox(
                    itemView.context.getString(R.string.media_label_video),
                    R.drawable.ic_content_type_video,
                    FormatType.VIDEO
                )
            }
            if (ApplicationData.formatImageKeywordRelativeUrl.isNullOrBlank().not()) {
                addElementToFlexbox(
                    itemView.context.getString(R.string.media_label_gallery),
                    R.drawable.ic_content_type_gallery,
                    FormatType.GALLERY
                )
            }
            if (ApplicationData.formatPodcastKeywordRelativeUrl.isNullOrBlank().not()) {
                addElementToFlexbox(
                    itemView.context.getString(R.string.media_label_podcast),
                    R.drawable.ic_content_type_podcast,
                    FormatType.PODCAST
                )
            }
            if (ApplicationData.formatDesinfoxKeywordRelativeUrl.isNullOrBlank().not()) {
                addElementToFlexbox(
                    itemView.context.getString(R.string.media_label_desinfox),
                    R.drawable.ic_content_type_desinfox,
                    FormatType.DESINFOX
                )
            }
            if (ApplicationData.formatLongFormatKeywordRelativeUrl.isNullOrBlank().not()) {
                addElementToFlexbox(
                    itemView.context.getString(R.string.media_label_longformat),
                    R.drawable.ic_content_type_longformat,
                    FormatType.LONG_FORMAT
                )
            }

            // If we are currently in a block, and this menu is not the first one, we should display a separator
            separatorView.isGone = menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock == true
        }
        // Runs after the chips are built, and alone when the item is of another type.
        super.bind(menu)
    }

    /**
     * Inflates with attachToRoot false so the flexbox's layout params apply without attaching the
     * view yet, and the explicit addView at the end then places it.
     */
    private fun addElementToFlexbox(title: String, @DrawableRes icon: Int, format: FormatType) {
        // Create the view related to this format
        LayoutInflater.from(itemView.context)
            .inflate(
                R.layout.burger_menu_highlighted_format_element,
                flexboxLayout,
                false
            )
            .also { view ->
                (view.findViewById<TextView>(R.id.textview)).also { textView ->
                    // Set its title
                    textView.text = title

                    // A resource id of 0 means no icon. If getDrawable returns null, the chip also
                    // stays text-only.
                    if (icon != 0) {
                        ContextCompat.getDrawable(view.context, icon)?.let { drawable ->
                            drawable.setBounds(0, 0, drawableSize, drawableSize)
                            // setCompoundDrawables draws using the drawable's own bounds, which is
                            // why setBounds must come first; without it the icon would have empty
                            // bounds instead of the square drawableSize.
                            textView.setCompoundDrawables(drawable, null, null, null)
                        }
                    }
                }
                // The click is set on the whole element rather than just the TextView, and each
                // lambda captures its own FormatType.
                view.setOnClickListener {
                    listenerReference.get()?.userHasClickedOnHighlightedFormat(format)
                }

                // Add this view to the flexbox
                flexboxLayout.addView(view)
            }
    }
}
