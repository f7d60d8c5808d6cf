package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.user.User

/** Search zone, account or connexion entry, and the subscribe button when the purchase is promoted. */
class MenuHeaderItem(val user: User?, val shouldPromoteInApp: Boolean) : MenuItemBase(null, MenuDisplayType.REGULAR) {
    override fun areContentsTheSame(other: MenuItemBase): Boolean =
        other is MenuHeaderItem && other.user == user && other.shouldPromoteInApp == shouldPromoteInApp
}
