package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.user.User

/** App version, conditions, and disconnect when a user is connected. */
class MenuFooterItem(val user: User?) : MenuItemBase(null, MenuDisplayType.REGULAR) {
    override fun areContentsTheSame(other: MenuItemBase): Boolean = other is MenuFooterItem && other.user == user
}
