/*
 * Turns the burger menu's list of MenuItemBase rows into views. getItemViewType maps each row
 * class to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder binds
 * it and sets the click on plain text rows. ListAdapter diffs each submitted list with
 * MenuUtils.DIFF_CALLBACK. The adapter itself listens to the matrix and scroll folder holders.
 * Those holders report a row position and a sub-entry position, which the adapter resolves back to
 * a menu and forwards through userHasClickedOnMenu, just like a plain entry click.
 */
package com.e_i.presse.view.menu

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.view.menu.viewholder.MenuBaseViewHolder
import com.e_i.presse.view.menu.viewholder.MenuEditionsFolderViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFolderMatrixViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFolderScrollViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFooterViewHolder
import com.e_i.presse.view.menu.viewholder.MenuHeaderViewHolder
import com.e_i.presse.view.menu.viewholder.MenuHighlightedFormatViewHolder
import com.e_i.presse.view.menu.viewholder.MenuViewHolder
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuFooterItem
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem
import com.e_i.presse.view.menu.viewitem.MenuItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.e_i.presse.view.utils.MenuUtils

/**
 * The rows of the burger menu, one view holder per kind of row. Menu entries, block titles, fold folders and
 * block separators are text rows; a click on an entry or on an entry inside a folder reports its menu.
 */
internal class BurgerMenuAdapter(private val listener: Listener) :
    ListAdapter<MenuItemBase, MenuBaseViewHolder>(MenuUtils.DIFF_CALLBACK),
    MenuFolderMatrixViewHolder.Listener, MenuFolderScrollViewHolder.Listener {

    /**
     * Combines the callbacks of the header, footer, highlighted-format and editions holders, which
     * receive this listener directly, with the two clicks the adapter reports itself.
     */
    interface Listener : MenuHeaderViewHolder.Listener, MenuFooterViewHolder.Listener,
        MenuHighlightedFormatViewHolder.Listener, MenuEditionsFolderViewHolder.Listener {
        fun userHasClickedOnMenu(menu: MenuBase)
        fun userHasClickedOnFolderFold(item: MenuFolderFoldItem)
    }

    companion object {
        /**
         * View type codes returned by getItemViewType and read back by onCreateViewHolder.
         */
        private const val TEXT = 0
        private const val HEADER = 1
        private const val FOOTER = 2
        private const val MATRIX = 3
        private const val SCROLL = 4
        private const val HIGHLIGHTED = 5
        private const val EDITIONS = 6
    }

    /**
     * Any class not matched here, including MenuItem and MenuFolderFoldItem, falls to TEXT and
     * gets a plain MenuViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is MenuHeaderItem -> HEADER
        is MenuFooterItem -> FOOTER
        is MenuFolderMatrixItem -> MATRIX
        is MenuFolderScrollItem -> SCROLL
        is MenuHighlightedFormatsItem -> HIGHLIGHTED
        is MenuEditionsFolderItem -> EDITIONS
        else -> TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuBaseViewHolder = when (viewType) {
        HEADER -> MenuHeaderViewHolder.newInstance(parent, listener)
        FOOTER -> MenuFooterViewHolder.newInstance(parent, listener)
        // The folder holders get the adapter rather than the listener, because they report
        // positions that only the adapter can turn into menus.
        MATRIX -> MenuFolderMatrixViewHolder.newInstance(parent, this)
        SCROLL -> MenuFolderScrollViewHolder.newInstance(parent, this)
        HIGHLIGHTED -> MenuHighlightedFormatViewHolder.newInstance(parent, listener)
        EDITIONS -> MenuEditionsFolderViewHolder.newInstance(parent, listener)
        else -> MenuViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: MenuBaseViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // Only text rows get their click set here; the other holders were given their listener
        // when they were created.
        if (holder is MenuViewHolder) {
            when (item) {
                is MenuItem -> holder.itemView.setOnClickListener { listener.userHasClickedOnMenu(item.menu) }
                is MenuFolderFoldItem -> holder.itemView.setOnClickListener { listener.userHasClickedOnFolderFold(item) }
                else -> {
                    // A recycled holder may still carry a previous row's click.
                    // setOnClickListener(null) does not reset the clickable flag, so it is cleared
                    // separately to keep titles and separators inert.
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                }
            }
        }
    }

    override fun userHasClickedOnSubItem(position: Int, subItemPosition: Int) {
        // The list may have changed since the click, so NO_POSITION (-1) or a stale index past the
        // end is dropped.
        if (position == RecyclerView.NO_POSITION || position >= itemCount) return
        val subMenus = when (val item = getItem(position)) {
            is MenuFolderMatrixItem -> item.subMenus
            is MenuFolderScrollItem -> item.subMenus
            else -> null
        }
        // getOrNull drops a sub-entry index that is out of range; for example, index 3 in a folder
        // of three entries reports nothing. Rows other than matrix and scroll folders also report
        // nothing.
        subMenus?.getOrNull(subItemPosition)?.let { listener.userHasClickedOnMenu(it.menu) }
    }
}
