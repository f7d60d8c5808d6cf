package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a Portal. */
class PortalResponse : JsonResponseBase<Portal>()
