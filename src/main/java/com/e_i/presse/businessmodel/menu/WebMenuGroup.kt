package com.e_i.presse.businessmodel.menu

import java.io.Serializable

/** The web menu of a code (gweb/menu): its title and entries. */
class WebMenuGroup(val code: String, val title: String?, val menus: List<WebMenu>) : Serializable
