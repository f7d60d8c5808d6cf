/*
 * Variant of the promotion row with its own layout: it keeps the base binding but replaces the
 * title with a fixed string and adds a lighter background to an inner container.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.PromotionItem

class PromotionInPortalViewHolder private constructor(itemView: View) : PromotionViewHolder(itemView) {

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)

    override fun bindView(item: PromotionItem) {
       super.bindView(item)
        // Overwrites the title that super.bindView just set, so item.title is never shown in this
        // layout.
        nameTextView?.text =itemView.context.resources.getString(R.string.portal_promotion_start_in)
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        super.applySkin(skinTheme)
        // Only the container gets lighterColor; itemView itself keeps whatever the base skinning
        // leaves.
        container?.setBackgroundColor(skinTheme.lighterColor)
    }

    companion object {
        fun newInstance(parent: ViewGroup): PromotionInPortalViewHolder {
            return PromotionInPortalViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_promotion_in_portal_layout)
            )
        }
    }
}
