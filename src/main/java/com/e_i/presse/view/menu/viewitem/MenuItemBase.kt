package com.e_i.presse.view.menu.viewitem

/**
 * A row of the burger menu. isFirstOfBlock is set on the first row of each block, which then draws no separator.
 */
abstract class MenuItemBase(title: String?, val displayType: MenuDisplayType) : Item(title) {

    var isFirstOfBlock: Boolean = false

    open fun areContentsTheSame(other: MenuItemBase): Boolean =
        other.javaClass == javaClass && other.title == title && other.displayType == displayType &&
                other.isFirstOfBlock == isFirstOfBlock
}
