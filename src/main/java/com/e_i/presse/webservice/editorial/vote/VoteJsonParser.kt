/*
 * Gives JsonParserBase the VoteResponse class and a Gson carrying two custom adapters,
 * VoteResultDeserializer for the result and SurveyOptionDeserializer for survey options. Both sit
 * on the same Gson, so the context handed to VoteResultDeserializer comes from a Gson that also
 * has the SurveyOption adapter.
 */
package com.e_i.presse.webservice.editorial.vote

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.SurveyOptionDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class VoteJsonParser : JsonParserBase<VoteResponse>() {
    override fun getWSResponseClass(): Class<VoteResponse> {
        return VoteResponse::class.java
    }

    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(VoteResult::class.java, VoteResultDeserializer())
                .registerTypeAdapter(SurveyOption::class.java, SurveyOptionDeserializer())
                .create()
    }

}
