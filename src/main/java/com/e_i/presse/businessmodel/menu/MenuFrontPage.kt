package com.e_i.presse.businessmodel.menu

import java.util.Date

/** The horizontal menu's home tab (the front page). */
class MenuFrontPage(key: String, title: String, startDate: Date? = null, endDate: Date? = null) :
        MenuItemBase(key, title, startDate, endDate)
