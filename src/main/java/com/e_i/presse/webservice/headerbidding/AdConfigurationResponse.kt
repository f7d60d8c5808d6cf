package com.e_i.presse.webservice.headerbidding

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a String. */
class AdConfigurationResponse : JsonResponseBase<String>()
