package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a TemplateList. */
class TemplateResponse : JsonResponseBase<TemplateList>()
