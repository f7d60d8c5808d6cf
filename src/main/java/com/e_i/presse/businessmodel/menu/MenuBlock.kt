package com.e_i.presse.businessmodel.menu

import java.io.Serializable

/** A block of the burger menu: its entries (entries that could not be read are null). */
class MenuBlock(val menus: List<MenuBase?>, val displayType: BlockDisplayType, val key: String, val title: String?) : Serializable
