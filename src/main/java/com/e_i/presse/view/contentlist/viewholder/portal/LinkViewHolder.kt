/*
 * Row holder for one navigation link. It binds only when the inflated root is a LinkView, and it
 * applies skin colours only when asked to and when a theme exists.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper.SkinTheme
import com.e_i.presse.view.common.LinkView

internal class LinkViewHolder(itemView: View, private val skinTheme: SkinTheme?) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup, skinTheme: SkinTheme?): LinkViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.portal_link_layout)
            return LinkViewHolder(view, skinTheme)
        }
    }

    fun bind(link: Link, applySkinColors: Boolean) {
        (itemView as? LinkView)?.let {
            it.link = link
            // The theme is passed to the view even when applySkinColors is false; only the
            // explicit colour overrides below depend on that flag.
            it.skinTheme = skinTheme

            if (applySkinColors) {
                skinTheme?.let { skinTheme ->
                    it.setTextColor(skinTheme.textColor)
                    // The background is set on itemView; it is the same object as the LinkView,
                    // since the cast above succeeded.
                    itemView.setBackgroundColor(skinTheme.backgroundColor)
                    it.setStrokeColor(ColorStateList.valueOf(skinTheme.mainColor))
                }
            }
        }
    }
}
