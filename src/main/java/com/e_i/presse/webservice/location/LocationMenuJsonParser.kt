/*
 * Declares LocationMenuResponse as the class to parse. It also builds a Gson with deserializers
 * for the combined city and area data and for Keyword.
 */
package com.e_i.presse.webservice.location

import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class LocationMenuJsonParser : JsonParserBase<LocationMenuResponse>() {

    public override fun getWSResponseClass(): Class<LocationMenuResponse> =
        LocationMenuResponse::class.java

    /**
     * The Keyword adapter registered here is the one LocationMenuDeserializer reaches when it
     * decodes a city's keyword list through the context.
     */
    public override fun createGson(): Gson =
        GsonBuilder()
                .registerTypeAdapter(CityWithAreaDto::class.java, LocationMenuDeserializer())
                .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
                .create()
}
