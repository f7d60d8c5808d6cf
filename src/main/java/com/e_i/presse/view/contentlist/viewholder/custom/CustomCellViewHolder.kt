/*
 * Abstract outer holder for a cell that embeds its own RecyclerView of portal items. Each bind
 * builds a fresh adapter through the subclass's createAdapter, attaches it and restores the inner
 * scroll position. It then sets margins from the item's flags and the background from the skin.
 * Inner lists use a RecycledViewPool supplied by the caller, so item holders can be reused across
 * cells that share view types. The Listener adds callbacks carrying both inner and outer
 * positions.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.portal.items.CustomItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

abstract class CustomCellViewHolder<T : PortalItemBase, V : RecyclerView.ViewHolder, out L : CustomCellViewHolder.Listener>(
        itemView: View,
        internal val listener: L,
        private val sharedPool: RecyclerView.RecycledViewPool
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Both lookups are nullable, so a layout without these ids turns every later use into a no-op.
     */
    val recyclerView : RecyclerView? = itemView.findViewById(R.id.rv_custom_items)
    private val container : ConstraintLayout? = itemView.findViewById(R.id.container)

    private var adapter : CustomCellAdapter<T, V, L>? = null

    val isTablet = itemView.context.resources.getBoolean(R.bool.is_tablet)

    /**
     * This value is in dp and is converted at bind time. It is open so subclasses can change the
     * side margin.
     */
    open val lateralMargin = if (isTablet) 24 else 10

    init {
        recyclerView?.setRecycledViewPool(sharedPool)
        // With nested scrolling off, the inner list does not pass its scroll gestures to a
        // nested-scrolling parent.
        recyclerView?.isNestedScrollingEnabled = false
    }

    /**
     * A new adapter replaces the old one on every bind, so a recycled holder never keeps the
     * previous list. On a phone the margins are 10dp on each side, 24dp on top if putTopMargin is
     * set, and 16dp at the bottom if putBottomMargin is set (32dp on a tablet).
     */
    open fun bind(item : CustomItem<T>, scrollPosition: Int, skinKey : String? = null) {
        adapter = createAdapter(item.contentItems, skinKey)
        recyclerView?.adapter = adapter
        recyclerView?.scrollToPosition(scrollPosition)

        recyclerView?.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.setMargins(
                    _toPixelFromDp(lateralMargin, itemView.context),
                    if (item.putTopMargin) _toPixelFromDp(24, itemView.context) else 0,
                    _toPixelFromDp(lateralMargin, itemView.context),
                    if (item.putBottomMargin) _toPixelFromDp(if (isTablet) 32 else 16, itemView.context) else 0
                )
            }
        }
        // If the skin key resolves, the skin's background colour is used; otherwise the
        // discreet-alt colour is applied.
        SkinThemeHelper.getSkin(skinKey, itemView.context)?.let {
            container?.setBackgroundColor(it.backgroundColor)
        } ?: container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_discreet_alt))
    }

    internal abstract fun createAdapter(contentList : List<T>, skinKey : String?): CustomCellAdapter<T, V, L>

    abstract class CustomCellAdapter<T : ItemBase, V : RecyclerView.ViewHolder, out L : Listener>(
            internal val contentList: List<T>,
            internal val parentAdapterPosition: Int,
            internal val listener: L
    ) : RecyclerView.Adapter<V>() {

        // These are the view types returned by concrete adapters. RecycledViewPool keys holders by
        // view type, so distinct values keep the holders of different cell kinds apart.
        companion object {
            const val GALLERY_TYPE = 2
            const val MAGAZINE_TYPE = 3
            const val HIGHLIGHT_TYPE = 4
            const val TOP_TYPE = 5
            const val PLAYLIST_TYPE = 6
        }

        override fun getItemCount() = contentList.size
    }

    /**
     * In these callbacks, position is the inner item index and parentPosition is the outer cell's
     * position.
     */
    interface Listener : ContentCellRegularViewHolder.Listener {
        fun userHasScrolled(position : Int, scrollPosition : Int)
        fun userHasClickedOnCustomCellReadLater(position : Int, parentPosition: Int, isSelected : Boolean)
        fun userHasClickedOnCustomCellContent(position : Int, parentPosition: Int)
    }
}
