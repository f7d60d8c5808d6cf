package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.menu.MenuBase

/** The header of a folder that folds: its sub-entries follow it in the list while it is unfolded. */
class MenuFolderFoldItem(menu: MenuBase, displayType: MenuDisplayType, val folded: Boolean) :
    MenuItemBase(menu.title, displayType) {
    val key: String = menu.key
    val tagInformation: MenuBase.TagInformation = menu.tagInformation

    override fun areContentsTheSame(other: MenuItemBase): Boolean =
        super.areContentsTheSame(other) && other is MenuFolderFoldItem && other.key == key && other.folded == folded
}
