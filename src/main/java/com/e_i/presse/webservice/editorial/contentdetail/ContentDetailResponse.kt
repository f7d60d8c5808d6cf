package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a ContentBase. */
class ContentDetailResponse : JsonResponseBase<ContentBase>()
