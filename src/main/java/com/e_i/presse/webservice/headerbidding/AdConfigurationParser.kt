package com.e_i.presse.webservice.headerbidding

import com.e_i.presse.core.webservice.JsonParserBase

/** The ad configuration is a string (the JS/DFP configuration handed to the web pages). */
class AdConfigurationParser : JsonParserBase<AdConfigurationResponse>() {
    override fun getWSResponseClass(): Class<AdConfigurationResponse> = AdConfigurationResponse::class.java
}
