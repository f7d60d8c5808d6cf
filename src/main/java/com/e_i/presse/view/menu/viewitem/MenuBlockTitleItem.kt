/*
 * A block's title row, bound and compared only through MenuItemBase.
 */
package com.e_i.presse.view.menu.viewitem

class MenuBlockTitleItem(title: String?, displayType: MenuDisplayType) : MenuItemBase(title, displayType)
