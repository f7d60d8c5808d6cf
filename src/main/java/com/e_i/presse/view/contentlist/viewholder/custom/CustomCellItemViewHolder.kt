/*
 * Base holder for one item inside a custom cell's inner list. It reuses the regular content-cell
 * binding, then replaces the read-later click handler so each click reports the item's position
 * and the enclosing cell's position to the custom-cell listener. Text colours are fixed resources
 * that do not depend on history state.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

abstract class CustomCellItemViewHolder(
    itemView: View,
    val parentAdapterPosition: Int,
    val listener : CustomCellViewHolder.Listener
) : ContentCellRegularViewHolder(itemView, listener) {

    override fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel?, skinKey: String?) {
        super.bind(content, historyState, blockModel, skinKey)
        readLaterImageView?.setOnClickListener {
            // toggle the read-later state and notify the listener
            it.isSelected = !it.isSelected
            // adapterPosition is the item's slot in the inner list. parentAdapterPosition was
            // fixed at construction, so it names the outer cell that created this holder.
            listener.userHasClickedOnCustomCellReadLater(adapterPosition, parentAdapterPosition, it.isSelected)
            tintReadLaterIcon()
        }
    }

    /**
     * The empty body means the tint call after a toggle changes nothing unless a subclass
     * overrides this again.
     */
    override fun tintReadLaterIcon() {
    }

    // no preview for custom cell items
    override fun setPreview(preview: String?, historyState: HistoryState) {
    }

    override fun getHeadlineTextColor(historyState: HistoryState): Int = R.color.main

    override fun getTextColor(historyState: HistoryState): Int = R.color.invariant_white
}
