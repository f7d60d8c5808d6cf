/*
 * Home variant of the title row: it inflates its own layout and, after the base skin is applied,
 * adds the skin's picto image in front of the title text.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder

class TitleHomeViewHolder private constructor(itemView: View) :
    TitleViewHolder(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup): TitleHomeViewHolder {
            return TitleHomeViewHolder(
                ViewUtils.inflateView(parent, R.layout.home_block_title_layout)
            )
        }
    }
    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        super.applySkin(skinTheme)
        // Skipped when the layout has no title view; the picto is loaded after super.applySkin,
        // with the arguments 16 and 8.
        titleTextView?.let {
            it._loadImageBeforeText(skinTheme.pictoUrl, 16, 8)
        }
    }
}
