package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a ContentsByEntityDto. */
class ContentsByEntityResponse : JsonResponseBase<ContentsByEntityDto>()
