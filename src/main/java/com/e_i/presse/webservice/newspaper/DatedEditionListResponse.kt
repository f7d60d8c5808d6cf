package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a KioskProducts. */
class DatedEditionListResponse : JsonResponseBase<KioskProducts>()
