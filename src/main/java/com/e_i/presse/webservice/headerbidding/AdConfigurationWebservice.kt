/*
 * Binds the gtrf/configuration endpoint to a String result, with AdConfigurationParser built anew
 * on each call.
 */
package com.e_i.presse.webservice.headerbidding

import com.e_i.presse.webservice.JsonWebserviceBase

class AdConfigurationWebservice (
) : JsonWebserviceBase<String, AdConfigurationResponse, AdConfigurationParser>(
    "gtrf/configuration"
) {
    override fun getParser(): AdConfigurationParser
        = AdConfigurationParser()
}
