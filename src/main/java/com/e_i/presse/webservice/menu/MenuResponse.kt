package com.e_i.presse.webservice.menu

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a MenuDto. */
class MenuResponse : JsonResponseBase<MenuDto>()
