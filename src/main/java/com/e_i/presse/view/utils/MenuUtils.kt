/*
 * Supplies the DiffUtil callback used to diff menu item lists and a null-safe menu title getter.
 */
package com.e_i.presse.view.utils

import androidx.recyclerview.widget.DiffUtil
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.view.menu.viewitem.MenuItemBase

object MenuUtils {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MenuItemBase>() {
        override fun areItemsTheSame(oldItem: MenuItemBase, newItem: MenuItemBase): Boolean {
            // Items count as the same whenever their runtime classes match, so each item type acts
            // as one identity.
            return oldItem.javaClass == newItem.javaClass
        }

        override fun areContentsTheSame(oldItem: MenuItemBase, newItem: MenuItemBase): Boolean {
            return oldItem.areContentsTheSame(newItem)
        }
    }

    /**
     * Get title from MenuBase
     *
     * @param menu The menu
     * @return title
     */
    fun getMenuTitle(menu: MenuBase?): String {
        return menu?.title ?: ""
    }


}
