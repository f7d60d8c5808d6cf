package com.e_i.presse.businessmodel.menu

import java.util.Date

/** A menu entry listing the last contents of a type (filter), for a keyword if one is given. */
class MenuLastContent(key: String, title: String, startDate: Date?, endDate: Date?, val filter: ContentTypeFilter,
                      val keyword: String?) : MenuItemBase(key, title, startDate, endDate)
