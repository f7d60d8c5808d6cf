/*
 * Turns connect web service JSON into ConnectResponse through the core parser base, and builds
 * ConnectionDto objects with a custom deserializer.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ConnectJsonParser : JsonParserBase<ConnectResponse>() {

    override fun getWSResponseClass(): Class<ConnectResponse> {
        return ConnectResponse::class.java
    }

    override fun getGson(): Gson {
        // The Gson is built on first use and kept in the companion, so all parser instances share
        // one.
        if (ConnectJsonParser.gson == null) {
            ConnectJsonParser.gson = GsonBuilder()
                    .registerTypeAdapter(ConnectionDto::class.java, ConnectionDtoDeserializer()).create()
        }
        return ConnectJsonParser.gson!!
    }

    companion object {
        private var gson: Gson? = null
    }
}
