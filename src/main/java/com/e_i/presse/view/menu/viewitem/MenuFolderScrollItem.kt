/*
 * A scroll folder row whose diff content also includes its sub-entries' menus, in order.
 */
package com.e_i.presse.view.menu.viewitem

/** A folder whose entries scroll horizontally. */
class MenuFolderScrollItem(title: String?, val subMenus: List<MenuItem>, displayType: MenuDisplayType) :
    MenuItemBase(title, displayType) {
    /**
     * Only the menus are compared, not the sub-entries' display fields.
     */
    override fun areContentsTheSame(other: MenuItemBase): Boolean =
        super.areContentsTheSame(other) && other is MenuFolderScrollItem && other.subMenus.map { it.menu } == subMenus.map { it.menu }
}
