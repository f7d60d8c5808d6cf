/*
 * Declares GlobalConfigurationResponse as the class to parse. It also builds the Gson used for it,
 * with custom deserializers for the global configuration and for its election and CMP sub-objects.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.election.ElectionConfigurationDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GlobalConfigurationParser : JsonParserBase<GlobalConfigurationResponse>() {

    override fun getWSResponseClass(): Class<GlobalConfigurationResponse> =
        GlobalConfigurationResponse::class.java

    /**
     * All three adapters share one Gson, which lets GlobalConfigurationDeserializer reach the
     * election and CMP adapters through its JsonDeserializationContext. A fresh Gson is built on
     * each call.
     */
    override fun createGson(): Gson =
        GsonBuilder()
                .registerTypeAdapter(GlobalConfiguration::class.java, GlobalConfigurationDeserializer())
                .registerTypeAdapter(ElectionConfiguration::class.java, ElectionConfigurationDeserializer())
                .registerTypeAdapter(CMPConfiguration::class.java, CMPConfigurationDeserializer())
                .create()
}
