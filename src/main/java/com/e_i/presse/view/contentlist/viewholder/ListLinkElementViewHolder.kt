/*
 * Fills one link button with its title and, when the link's event has a picto and a skin is found
 * for the event key, an image before the text. In every other case any earlier image is removed,
 * so a recycled button never shows a stale one.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.extensions._removeImageBeforeText
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.content.`object`.ListLinkItem

class ListLinkElementViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    //region ViewBinding
    fun bind(link: ListLinkItem) {
        val itemView = itemView // a local copy, so the Button check below smart-casts it
        // Only a Button root is filled; any other root view is left as it is.
        if (itemView is Button) {
            itemView.text = link.title
            if (link.event?.picto != null) {
                // The skin is looked up from the event key with the button's context; a null skin
                // means no image.
                val skin: SkinThemeHelper.SkinTheme?

                skin = SkinThemeHelper.getSkin(link.event?.key, (itemView as Button).context)
                if (skin != null) {
                    // The image comes from the skin's pictoUrl; 16 and 4 are passed through to the
                    // extension as given.
                    itemView._loadImageBeforeText(skin.pictoUrl, 16, 4)
                } else {
                    itemView._removeImageBeforeText()
                }
            } else {
                // No picto on the event: any image from an earlier bind is removed.
                itemView._removeImageBeforeText()
            }
        }
    }
    //endregion
}
