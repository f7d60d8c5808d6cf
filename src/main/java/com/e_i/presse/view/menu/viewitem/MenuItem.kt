package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.menu.MenuBase

/** One menu entry; a click opens its menu. */
class MenuItem(val menu: MenuBase, displayType: MenuDisplayType, val displayLevel: MenuDisplayLevel) :
    MenuItemBase(menu.title, displayType) {
    override fun areContentsTheSame(other: MenuItemBase): Boolean =
        super.areContentsTheSame(other) && other is MenuItem && other.menu == menu
}
