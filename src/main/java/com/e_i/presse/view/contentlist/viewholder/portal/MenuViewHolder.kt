/*
 * PictoLinksViewHolder variant built from the menu layout. It removes the container's padding
 * after the base binding and, when a skin is applied, draws the skin's background image stretched
 * with FIT_XY behind the links.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper.SkinTheme
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.view.utils.ImageLoadingUtils

class MenuViewHolder private constructor(itemView: View, listener: PictoLinksViewHolder.Listener) : PictoLinksViewHolder(itemView, listener) {
    companion object {
        fun newInstance(parent: ViewGroup, listener: PictoLinksViewHolder.Listener): MenuViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.portal_menu_layout)
            return MenuViewHolder(view, listener)
        }
    }

    private val backgroundImageView: ImageView?

    init {
        // Null if the menu layout has no iv_background view; the nullable view is handed to
        // ImageLoadingUtils unchanged.
        backgroundImageView = itemView.findViewById(R.id.iv_background)
    }

    override fun bindView(item: PictoLinksItem) {
        super.bindView(item)
        // This runs after super.bindView, so it overrides any padding the base binding set on the
        // container.
        container?.setPadding(0, 0, 0, 0)
    }

    override fun applySkin(skinTheme: SkinTheme) {
        super.applySkin(skinTheme)

        ImageLoadingUtils.loadImageFromUrl(backgroundImageView, skinTheme.backgroundImageUrl, ImageView.ScaleType.FIT_XY)
    }

    override fun applySkinColors(): Boolean {
        // Always true for this holder, unlike a base class that may decide otherwise.
        return true
    }
}
