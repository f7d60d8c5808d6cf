/*
 * Draws an editions folder row from R.layout.burger_menu_folder_matrix_layout. bind clears the
 * flexbox and inflates one chip per edition. Each chip gets the edition's title and selected flag,
 * and its click reports the edition's code. The listener is held weakly, so a click after it is
 * collected does nothing.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.google.android.flexbox.FlexboxLayout
import java.lang.ref.WeakReference

/**
 * Folder of editions: its title, then one chip per edition, the selected one first and marked selected.
 */
internal class MenuEditionsFolderViewHolder private constructor(
    itemView: View,
    listener: Listener
) : MenuBaseViewHolder(itemView) {

    interface Listener {
        fun userHasClickedOnEdition(code: String)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuEditionsFolderViewHolder {
            return MenuEditionsFolderViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_folder_matrix_layout),
                listener
            )
        }
    }

    /**
     * Weak, so the holder does not keep the listener alive.
     */
    private val listenerReference = WeakReference(listener)

    private val titleView = itemView.findViewById<TextView>(R.id.title_textview)
    private val flexboxLayout = itemView.findViewById<FlexboxLayout>(R.id.matrix_layout)
    private val separatorView = itemView.findViewById<View>(R.id.separator)

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuEditionsFolderItem) {
            titleView.text = menu.title
            // A recycled holder keeps the previous row's chips, so they are removed before new
            // ones are added.
            flexboxLayout.removeAllViews()
            menu.editions.forEach { edition ->
                val view = LayoutInflater.from(itemView.context).inflate(
                    R.layout.burger_menu_folder_scroll_and_matrix_element, flexboxLayout, false
                )
                (view as? TextView)?.text = edition.title
                // The edition's selected flag becomes the chip view's selected state.
                view.isSelected = edition.selected
                // Each lambda captures its own edition, so every chip reports its own code.
                view.setOnClickListener { listenerReference.get()?.userHasClickedOnEdition(edition.code) }
                flexboxLayout.addView(view)
            }
            // The separator is hidden for ALT blocks and for the first row of a block.
            separatorView.isGone = menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock
        }
        // The base bind runs for every item, including one of another kind that skipped the block
        // above.
        super.bind(menu)
    }
}
