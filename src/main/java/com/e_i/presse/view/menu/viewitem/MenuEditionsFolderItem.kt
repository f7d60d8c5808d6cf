/*
 * An editions folder row whose diff content adds each edition's code and selected flag, in order.
 */
package com.e_i.presse.view.menu.viewitem

/** A folder of editions; choosing one switches the home. */
class MenuEditionsFolderItem(title: String?, val editions: List<MenuEditionItem>, displayType: MenuDisplayType) :
    MenuItemBase(title, displayType) {
    /**
     * Edition titles and images are not compared, so a change to them alone does not redraw the
     * row.
     */
    override fun areContentsTheSame(other: MenuItemBase): Boolean =
        super.areContentsTheSame(other) && other is MenuEditionsFolderItem &&
                other.editions.map { it.code to it.selected } == editions.map { it.code to it.selected }
}
