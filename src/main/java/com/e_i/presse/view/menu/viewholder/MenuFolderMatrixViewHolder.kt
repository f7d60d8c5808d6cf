/*
 * Renders a folder menu entry as a title above a wrapping grid of clickable sub-entry labels,
 * which is rebuilt from scratch on each bind. The companion inflates the layout and passes in the
 * listener, and the holder keeps that listener only through a WeakReference. On bind, each
 * sub-menu becomes a freshly inflated TextView added to the FlexboxLayout, with a portal picto
 * drawn before its text when one is set. A click reports both the holder's adapter position and
 * the sub-item index. The base bind always runs last, even for items of another type.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.extensions._removeImageBeforeText
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.google.android.flexbox.FlexboxLayout
import java.lang.ref.WeakReference

/**
 * Picto size and padding handed to _loadImageBeforeText for portal sub-entries, in whatever units
 * that extension expects.
 */
private const val MENU_PORTAL_PICTO_SIZE = 16
private const val MENU_PORTAL_PICTO_PADDING = 4

internal class MenuFolderMatrixViewHolder private constructor(
    itemView: View,
    listener: Listener
) : MenuBaseViewHolder(itemView) {

    interface Listener {
        fun userHasClickedOnSubItem(position: Int, subItemPosition: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFolderMatrixViewHolder {
            return MenuFolderMatrixViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_folder_matrix_layout),
                listener
            )
        }
    }

    private val listenerReference = WeakReference(listener)

    // VIEWS
    private val titleView = itemView.findViewById<TextView>(R.id.title_textview)
    private val flexboxLayout = itemView.findViewById<FlexboxLayout>(R.id.matrix_layout)
    private val separatorView = itemView.findViewById<View>(R.id.separator)

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuFolderMatrixItem) {
            // Set title
            titleView.text = menu.title

            // Holders are recycled, so without clearing, the labels from the previously bound
            // folder would stay and new ones would be appended after them.
            flexboxLayout.removeAllViews()
            // The index is captured by each click lambda, so the third sub-menu always reports
            // subItemPosition 2.
            menu.subMenus.forEachIndexed { subItemPosition, subItem ->
                // Create the view related to this submenu
                LayoutInflater.from(itemView.context).inflate(
                    R.layout.burger_menu_folder_scroll_and_matrix_element, flexboxLayout, false
                ).also { view ->
                    (view as? TextView)?.let { textView ->

                        // Set its title
                        textView.text = subItem.menu.title

                        // adapterPosition is read when the click happens rather than at bind time,
                        // so it reflects where the holder sits at that moment.
                        textView.setOnClickListener {
                            listenerReference.get()?.userHasClickedOnSubItem(
                                adapterPosition, subItemPosition
                            )
                        }

                        // In case the menu item is a portal and the picto field is not null or empty, we load it
                        if (subItem.menu is MenuPortal && (subItem.menu as MenuPortal)
                                .picto.isNullOrEmpty().not()
                        ) {
                            // The !! relies on the non-empty check just above, and the cast is
                            // repeated because the check does not carry the type over to this
                            // expression.
                            textView._loadImageBeforeText(
                                (subItem.menu as MenuPortal).picto!!,
                                MENU_PORTAL_PICTO_SIZE,
                                MENU_PORTAL_PICTO_PADDING
                            )
                        } else {
                            // Portals with a null or empty picto, and all non-portal entries, get
                            // any drawable before the text cleared, so they show text only.
                            textView._removeImageBeforeText()
                        }
                    }

                    // Add this view to the flexbox
                    flexboxLayout.addView(view)
                }
            }

            // If we are currently in a block, and this menu is not the first one, we should display a separator
            separatorView.isGone =
                menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock == true
        }

        // Runs after the type-specific work, and also runs alone when the item is not a
        // MenuFolderMatrixItem.
        super.bind(menu)
    }
}
