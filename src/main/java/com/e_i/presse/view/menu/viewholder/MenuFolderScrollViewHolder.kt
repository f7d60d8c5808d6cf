/*
 * Shows a folder menu entry as a title above a horizontally scrolling list of its sub-entries. The
 * nested RecyclerView, its horizontal layout manager, the ScrollAdapter and a spacing decoration
 * are all set up once when the holder is built. Each bind only replaces the adapter's menus and
 * updates the title and separator. Clicks come back from the ScrollAdapter through
 * ScrollAdapter.Listener, and this holder adds its own outer position before forwarding them to
 * the weakly held Listener.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.e_i.presse.view.utils.SmartItemDecoration
import java.lang.ref.WeakReference

internal class MenuFolderScrollViewHolder private constructor(
    itemView: View,
    listener: Listener
) : MenuBaseViewHolder(itemView), ScrollAdapter.Listener {

    interface Listener {
        fun userHasClickedOnSubItem(position: Int, subItemPosition: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFolderScrollViewHolder {
            return MenuFolderScrollViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_folder_scroll_layout),
                listener
            )
        }
    }

    private val listenerReference = WeakReference(listener)

    // VIEWS
    private val adapter = ScrollAdapter(this)
    private val titleView = itemView.findViewById<TextView>(R.id.title_textview)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.scroll_layout)
    private val separatorView = itemView.findViewById<View>(R.id.separator)

    /**
     * Setup lives in init because the holder is reused, and adding the item decoration on every
     * bind would stack the spacing once per bind.
     */
    init {
        recyclerView.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            SmartItemDecoration(
                itemView.context.resources
                    .getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
                itemView.context.resources
                    .getDimensionPixelOffset(R.dimen.burger_menu_folder_scroll_padding)
            )
        )
    }

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuFolderScrollItem) {
            // Set title
            titleView.text = menu.title
            // Hands the whole sub-menu list to the inner adapter, which replaces whatever the
            // previous folder showed.
            adapter.setMenus(menu.subMenus)

            // If we are currently in a block, and this menu is not the first one, we should display a separator
            separatorView.isGone =
                menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock == true
        }

        super.bind(menu)
    }

    /**
     * position is the index inside the horizontal list, and adapterPosition is this holder's place
     * in the outer menu list. For example, tapping the second chip of the folder at row 5 forwards
     * (5, 1).
     */
    override fun userHasClickedOnItem(position: Int) {
        listenerReference.get()?.userHasClickedOnSubItem(adapterPosition, position)
    }
}
