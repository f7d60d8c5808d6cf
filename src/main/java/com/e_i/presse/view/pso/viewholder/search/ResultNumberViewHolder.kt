/*
 * Shows the header row of search results: a sentence giving the total number of results, and the
 * logo that matches the current night-mode setting.
 */
package com.e_i.presse.view.pso.viewholder.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.pso.items.SearchResultItem
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class ResultNumberViewHolder private constructor(itemView: View) : PsoViewHolderBase<ItemBase>(itemView) {

    private val psoLogo : ImageView = itemView.findViewById(R.id.iv_logo)

    override fun bind(item: ItemBase, zoomLevel: Float?) {
        // The count text is set only for a SearchResultItem, and only when the layout has
        // tv_result_number.
        if (item is SearchResultItem) {
            itemView.findViewById<CustomTextView>(R.id.tv_result_number)?.let { resultNumberTextView ->
                val text = if (item.totalResultNumber == 0)
                    itemView.context.getString(R.string.pso_no_results_text)
                else
                    String.format(itemView.context.getString(R.string.pso_result_number_text_base),
                        item.totalResultNumber, if (item.totalResultNumber > 1) "s" else "")
                resultNumberTextView.text = text
            }
        }
        // The logo is chosen on every bind whatever the item type, from the isNightMode boolean
        // resource rather than from the item.
        if (itemView.context.resources.getBoolean(R.bool.isNightMode)) {
            psoLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_logo_pso_dark))
        } else {
            psoLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_logo_pso_light))
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup) = ResultNumberViewHolder(
            ViewUtils.inflateView(parent, R.layout.pso_search_result_number_item_layout))
    }
}
