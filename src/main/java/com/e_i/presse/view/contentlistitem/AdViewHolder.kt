package com.e_i.presse.view.contentlistitem

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.taboola.android.TaboolaWidget

/**
 * A row that shows one Taboola widget in its container; without a widget the row takes no space.
 */
open class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val container: ViewGroup? = view.findViewById(R.id.container)

    open fun bind(taboolaWidget: TaboolaWidget?) {
        container?.removeAllViews()
        if (taboolaWidget != null) {
            (taboolaWidget.parent as? ViewGroup)?.removeView(taboolaWidget)
            container?.addView(taboolaWidget)
        }
        container?.visibility = if (taboolaWidget != null) View.VISIBLE else View.GONE
    }
}
