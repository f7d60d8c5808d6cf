/*
 * Extends the shared title row with an optional subtitle line and reuses the base binding for the
 * title itself.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.portal.items.TitleAltItem
import com.e_i.presse.repository.portal.items.TitleItem
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder

class TitleAltViewHolder(itemView: View) : TitleViewHolder(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup): TitleAltViewHolder {
            return TitleAltViewHolder(
                ViewUtils.inflateView(parent, R.layout.block_title_alt_layout)
            )
        }
    }

    private val subTitleTextView: TextView? = itemView.findViewById(R.id.tv_subtitle)
    override fun bindView(item: TitleItem) {
        super.bindView(item)
        (item as? TitleAltItem)?.subTitle.let {
            if (!it.isNullOrEmpty()) {
                subTitleTextView?.text = it
                subTitleTextView?.visibility = View.VISIBLE
                return
            }
        }

        // Reached for a null or empty subtitle; hiding the view keeps a recycled row from showing
        // a stale subtitle.
        subTitleTextView?.visibility = View.GONE
    }
}
