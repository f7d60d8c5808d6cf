/*
 * Creates and binds RecyclerView rows for Taboola ads: newInstance inflates taboola_item_layout
 * into the parent, and bind passes the widget unchanged to AdViewHolder.
 */
package com.e_i.presse.view.taboola

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.contentlistitem.AdViewHolder
import com.taboola.android.TaboolaWidget

class TaboolaViewHolder private constructor(view: View) : AdViewHolder(view) {

    override fun bind(taboolaWidget: TaboolaWidget?) {
        super.bind(taboolaWidget)
    }


    companion object {
        /**
         * The private constructor makes this the only way to create one.
         */
        fun newInstance(parent: ViewGroup): RecyclerView.ViewHolder {
            val view: View = ViewUtils.inflateView(parent, R.layout.taboola_item_layout)
            return TaboolaViewHolder(view)
        }
    }
}
