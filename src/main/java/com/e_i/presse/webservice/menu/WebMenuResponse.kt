package com.e_i.presse.webservice.menu

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a WebMenuDto. */
class WebMenuResponse : JsonResponseBase<WebMenuDto>()
