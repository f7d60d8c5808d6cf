package com.e_i.presse.businessmodel.menu

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout
import java.util.Date

/** A menu entry opening a themed screen: a list by keyword blocks. */
class MenuListByBlock(key: String, title: String, val url: String, startDate: Date?, endDate: Date?,
                      val blocks: List<KeywordBlockLayout>) : MenuItemBase(key, title, startDate, endDate) {

    val themedScreenLayout: ThemedScreenLayout
        get() = ThemedScreenLayout(key, title, url, blocks)

    init {
        tagInformation.url = url
    }
}
