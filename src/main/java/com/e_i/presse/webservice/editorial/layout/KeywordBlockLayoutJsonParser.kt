/*
 * Parser for the keyword block service: it builds a Gson that sends KeywordBlockLayout values
 * through KeywordBlockLayoutDeserializer and names KeywordBlockLayoutResponse as the class each
 * response is read into.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class KeywordBlockLayoutJsonParser : JsonParserBase<KeywordBlockLayoutResponse>() {
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(KeywordBlockLayout::class.java, KeywordBlockLayoutDeserializer())
            .create()

    override fun getWSResponseClass(): Class<KeywordBlockLayoutResponse> {
        return KeywordBlockLayoutResponse::class.java
    }
}
