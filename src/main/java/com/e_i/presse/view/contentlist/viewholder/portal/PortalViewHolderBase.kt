/*
 * Base for portal list holders: bind resolves the item's skin, hands the item to the subclass's
 * typed bindView, then calls applySkin when a skin was found. Because of this order, subclasses
 * can read skinTheme during bindView and see skin changes applied after their content.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.PortalItemBase

abstract class PortalViewHolderBase<in T: PortalItemBase>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val isTablet = itemView.resources.getBoolean(R.bool.is_tablet)

    /**
     * Replaced on every bind and may be null when no skin matches the item's skinKey.
     */
    var skinTheme: SkinThemeHelper.SkinTheme? = null

    fun bind(item: PortalItemBase) {
        skinTheme = SkinThemeHelper.getSkin(item.skinKey, itemView.context)
        // Binding failures are ignored so the skin is still applied
        try {
            bindView(item as T)
        } catch (e: Exception) {
        }

        skinTheme?.also { skinTheme -> applySkin(skinTheme) }


    }

    abstract fun bindView(item: T)

    abstract fun applySkin(skinTheme: SkinThemeHelper.SkinTheme)
}
