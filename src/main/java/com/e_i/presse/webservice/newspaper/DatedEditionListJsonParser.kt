/*
 * Gives JsonParserBase the DatedEditionListResponse class and a Gson in which KioskProducts goes
 * through DatedEditionListDeserializer, while every other type keeps Gson's default adapters.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class DatedEditionListJsonParser : JsonParserBase<DatedEditionListResponse>() {
    override fun getWSResponseClass(): Class<DatedEditionListResponse>
        = DatedEditionListResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder().registerTypeAdapter(KioskProducts::class.java, DatedEditionListDeserializer()).create()
}
