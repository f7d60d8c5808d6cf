/*
 * Base for poll option rows. It keeps the optional skin theme for subclasses and requires each of
 * them to bind one option with an animation flag.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.helpers.skin.SkinThemeHelper

abstract class OptionViewHolder(itemView:View, val skinTheme:SkinThemeHelper.SkinTheme?) : RecyclerView.ViewHolder(itemView) {
	abstract fun bind(option:PollBlock.PollOption, animate:Boolean) : Unit
}
