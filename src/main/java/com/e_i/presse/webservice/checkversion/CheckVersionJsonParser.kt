/*
 * Gives the base JSON parser a Gson instance that reads every ApplicationVersionState through
 * ApplicationVersionStateDeserializer, and reports CheckVersionResponse as the response class.
 */
package com.e_i.presse.webservice.checkversion

import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CheckVersionJsonParser: JsonParserBase<CheckVersionResponse>() {

    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(ApplicationVersionState::class.java, ApplicationVersionStateDeserializer())
                .create()
    }

    override fun getWSResponseClass(): Class<CheckVersionResponse> {
        return CheckVersionResponse::class.java
    }


}
