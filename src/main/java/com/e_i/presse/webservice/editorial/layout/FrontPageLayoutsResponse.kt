package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a List<FrontPageLayout>. */
class FrontPageLayoutsResponse : JsonResponseBase<List<FrontPageLayout>>()
