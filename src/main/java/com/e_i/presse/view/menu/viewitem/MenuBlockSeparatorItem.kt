package com.e_i.presse.view.menu.viewitem

/** The space between two blocks, drawn with the bottom shadow. */
class MenuBlockSeparatorItem(displayType: MenuDisplayType) : MenuItemBase(null, displayType) {
    init {
        shouldShowSeparator = true
    }
}
