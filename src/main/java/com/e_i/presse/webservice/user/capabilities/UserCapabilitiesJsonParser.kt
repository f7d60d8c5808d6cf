package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * [JsonParserBase] implementation to handle UserCapabilities webservice response
 */
class UserCapabilitiesJsonParser : JsonParserBase<UserCapabilitiesResponse>() {

    /**
     * Instanciates and configures Gson Serializer
     * @return a Gson serializer object
     */
    override fun createGson(): Gson {
        // Registering this adapter makes every UserCapabilities value in the response go through
        // UserCapabilitiesDeserializer instead of Gson's default reflection-based mapping.
        return GsonBuilder()
                .registerTypeAdapter(UserCapabilities::class.java, UserCapabilitiesDeserializer())
                .create()
    }

    /**
     * Gets the target class used for json deserialization
     * @return the target deserialization class
     */
    override fun getWSResponseClass(): Class<UserCapabilitiesResponse> {
        return UserCapabilitiesResponse::class.java
    }
}
