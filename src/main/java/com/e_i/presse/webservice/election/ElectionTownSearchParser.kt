/*
 * Gives the base JSON parser a Gson that routes every ElectionTown it meets through
 * ElectionTownSearchDeserializer, and names ElectionTownSearchResponse as the class to parse
 * replies into.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ElectionTownSearchParser : JsonParserBase<ElectionTownSearchResponse>() {

    override fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(ElectionTown::class.java, ElectionTownSearchDeserializer())
            .create()
    }

    override fun getWSResponseClass(): Class<ElectionTownSearchResponse> {
        return ElectionTownSearchResponse::class.java
    }
}
