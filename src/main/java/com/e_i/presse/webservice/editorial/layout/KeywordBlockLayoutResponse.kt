package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a List<KeywordBlockLayout>. */
class KeywordBlockLayoutResponse : JsonResponseBase<List<KeywordBlockLayout>>()
