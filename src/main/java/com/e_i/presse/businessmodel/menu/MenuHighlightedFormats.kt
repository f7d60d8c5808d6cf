package com.e_i.presse.businessmodel.menu

import java.util.Date

/** The menu entry of the highlighted formats (no title of its own). */
class MenuHighlightedFormats(key: String, startDate: Date?, endDate: Date?) : MenuItemBase(key, "", startDate, endDate)
