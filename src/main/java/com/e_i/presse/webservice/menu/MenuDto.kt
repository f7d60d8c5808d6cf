package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock

/** The result of gmob/menunew: the burger menu's blocks and the horizontal menu's entries. */
class MenuDto {
    var mainMenu: List<MenuBlock>? = null
    var horizontalMenu: List<MenuBase>? = null
}
