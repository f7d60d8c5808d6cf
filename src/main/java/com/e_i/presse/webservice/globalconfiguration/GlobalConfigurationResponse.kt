package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a GlobalConfiguration. */
class GlobalConfigurationResponse : JsonResponseBase<GlobalConfiguration>()
