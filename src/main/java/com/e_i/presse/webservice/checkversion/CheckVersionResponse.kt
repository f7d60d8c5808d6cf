package com.e_i.presse.webservice.checkversion

import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a ApplicationVersionState. */
class CheckVersionResponse : JsonResponseBase<ApplicationVersionState>()
