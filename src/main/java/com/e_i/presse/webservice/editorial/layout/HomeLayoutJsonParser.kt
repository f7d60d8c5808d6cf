/*
 * Supplies the parser for the home layout service: a Gson where HomeLayout values are read by
 * HomeLayoutDeserializer, with HomeLayoutResponse as the class each response is read into.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class HomeLayoutJsonParser : JsonParserBase<HomeLayoutResponse>() {
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(HomeLayout::class.java, HomeLayoutDeserializer())
            .create()

    override fun getWSResponseClass(): Class<HomeLayoutResponse> {
        return HomeLayoutResponse::class.java
    }
}
