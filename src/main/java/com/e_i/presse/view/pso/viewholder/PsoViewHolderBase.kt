package com.e_i.presse.view.pso.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the PSO rows: binds one item at the given zoom level (null keeps the current text sizes).
 */
abstract class PsoViewHolderBase<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T, zoomLevel: Float? = null)

    /**
     * Resizes the row's texts; rows without zoomable text keep this empty default.
     */
    open fun handleZoomLevelChange(zoomLevel: Float) {}
}
