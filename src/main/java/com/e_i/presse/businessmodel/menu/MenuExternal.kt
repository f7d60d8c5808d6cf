package com.e_i.presse.businessmodel.menu

import java.util.Date

/** A menu entry opening an external URL. */
class MenuExternal(key: String, title: String, startDate: Date?, endDate: Date?, val url: String) :
        MenuItemBase(key, title, startDate, endDate) {
    init {
        tagInformation.url = url
    }
}
