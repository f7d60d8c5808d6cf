/*
 * Feeds a poll's options into a RecyclerView. displayResults picks a single row type for the whole
 * list, either result rows or votable rows. Only votable rows forward taps to the listener, by
 * position.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.helpers.skin.SkinThemeHelper

internal class OptionsAdapter(private val options:List<PollBlock.PollOption>, private val displayResults:Boolean, private val animate:Boolean, private val skinTheme:SkinThemeHelper.SkinTheme?, private val listener:Listener) : RecyclerView.Adapter<OptionViewHolder>() {


	override fun onBindViewHolder(holder:OptionViewHolder, position:Int) {
		// The holder is bound before the click is attached. Reused holders get a fresh listener on
		// each bind, which replaces the old one.
		holder.bind(options[position], animate)

		if (holder is OpenForVoteOptionViewHolder) {
			holder.itemView.setOnClickListener {
				// Because adapterPosition is read when the tap happens, a row that moved reports
				// where it is now.
				listener.userHasClickedOnOption(holder.adapterPosition)
			}
		}
	}

	override fun onCreateViewHolder(parent:ViewGroup, viewType:Int) : OptionViewHolder {
		return when (displayResults) {
			true -> ResultForOptionViewHolder.newInstance(parent, skinTheme)
			false -> OpenForVoteOptionViewHolder.newInstance(parent, skinTheme)
		}
	}

	override fun getItemCount() : Int {
		return options.size
	}

	interface Listener {
		fun userHasClickedOnOption(position:Int) : Unit
	}
}
