/*
 * Renders one poll option that can still be voted on. It shows the option label and, when a skin
 * theme was supplied, tints the text and background. OptionsAdapter creates these rows and
 * attaches their click handling.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._changeBackgroundColor
import com.e_i.presse.helpers.skin.SkinThemeHelper

internal class OpenForVoteOptionViewHolder private constructor(itemView:View, skinTheme:SkinThemeHelper.SkinTheme?) : OptionViewHolder(itemView, skinTheme) {


	companion object {
		fun newInstance(parent:ViewGroup, skinTheme:SkinThemeHelper.SkinTheme?) : OpenForVoteOptionViewHolder {
			return OpenForVoteOptionViewHolder(
				ViewUtils.inflateView(
					parent,
					R.layout.portal_poll_item_option_for_vote_layout
				), skinTheme
			)
		}
	}


	private val title : TextView? = itemView.findViewById<TextView>(R.id.tv_option)

	override fun bind(option:PollBlock.PollOption, animate:Boolean) {
		// The label is always set. Colours change only when a theme exists; without one, the
		// layout's own colours stay.
		this.title?.text = option.label
		this.skinTheme?.apply {
			this@OpenForVoteOptionViewHolder.title?.setTextColor(this.textColor)
			this@OpenForVoteOptionViewHolder.title?._changeBackgroundColor(this.mainColor)
		}
	}
}
