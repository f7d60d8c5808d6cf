package com.e_i.presse.businessmodel.menu

import java.util.Date

/** An edition of an editions folder: its keyword, code and image. */
class MenuEdition(title: String, subtitle: String?, kw: String, imageUrl: String?, val code: String, key: String,
                  startDate: Date?, endDate: Date?) : MenuItemBase(key, title, startDate, endDate) {
    val subTitle: String? = subtitle
    val keyword: String = kw
    val image: String? = imageUrl

    init {
        tagInformation.url = kw
    }
}
