package com.e_i.presse.businessmodel.menu

import java.util.Date

/** A folder of the burger menu and its entries. */
class MenuFolder(key: String, title: String, startDate: Date?, endDate: Date?, val subMenus: List<MenuBase>,
                 val displayType: FolderDisplayType) : MenuItemBase(key, title, startDate, endDate)
