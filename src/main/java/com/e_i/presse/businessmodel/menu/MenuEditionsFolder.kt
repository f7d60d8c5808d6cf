package com.e_i.presse.businessmodel.menu

import java.util.Date

/** A folder of the burger menu listing editions (homes). */
class MenuEditionsFolder(key: String, title: String, startDate: Date?, endDate: Date?, val editions: List<MenuEdition>) :
        MenuItemBase(key, title, startDate, endDate)
