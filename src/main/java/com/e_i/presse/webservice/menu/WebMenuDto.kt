package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.menu.WebMenuGroup

/** The result of gweb/menu: the web menu of each requested code. */
class WebMenuDto : ArrayList<WebMenuGroup>()
