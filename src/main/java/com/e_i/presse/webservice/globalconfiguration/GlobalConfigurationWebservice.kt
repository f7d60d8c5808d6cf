/*
 * Binds the gmob/globalconfiguration endpoint to a GlobalConfiguration result, parsed with
 * GlobalConfigurationParser.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.webservice.JsonWebserviceBase

class GlobalConfigurationWebservice : JsonWebserviceBase<GlobalConfiguration, GlobalConfigurationResponse, GlobalConfigurationParser>("gmob/globalconfiguration") {

    /**
     * A new parser, and so a new Gson, is created on each call.
     */
    override fun getParser(): GlobalConfigurationParser
        = GlobalConfigurationParser()
}
