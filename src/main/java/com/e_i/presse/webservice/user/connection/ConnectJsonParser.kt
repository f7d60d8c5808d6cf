package com.e_i.presse.webservice.user.connection

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Json parser for connection requests  */
class ConnectJsonParser : JsonParserBase<ConnectResponse>() {

    /** Create a Gson instance based on GsonBuilder with the ConnectionDto deserializer  */
    override fun createGson(): Gson {
        // This adapter routes ConnectionDto through ConnectionDtoDeserializer, which defaults
        // missing fields and yields null without a non-empty user name.
        return GsonBuilder().registerTypeAdapter(ConnectionDto::class.java, ConnectionDtoDeserializer())
                .create()
    }

    /**
     * Get the response class
     */
    override fun getWSResponseClass(): Class<ConnectResponse> {
        return ConnectResponse::class.java
    }
}
