package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R

/**
 * A row holding one ad view in its container, with a separator below it.
 */
open class AdViewHolder(view: View, val showSeparator: Boolean) : RecyclerView.ViewHolder(view) {

    val container: ViewGroup? = view.findViewById(R.id.container)
    val separator: View? = view.findViewById(R.id.separator)

    /**
     * Visibility of the container once it holds an ad view.
     */
    open fun getContainerDefaultVisibility(): Int = View.VISIBLE

    /**
     * Moves the ad view into the container; without an ad view the row takes no space.
     */
    open fun bind(adView: View?) {
        container?.removeAllViews()
        if (adView != null) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            container?.addView(adView)
        }
        val visibility = if (adView != null) getContainerDefaultVisibility() else View.GONE
        container?.visibility = visibility
        separator?.visibility = if (showSeparator && visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }
}
