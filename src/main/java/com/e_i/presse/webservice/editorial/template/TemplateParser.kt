/*
 * Gives JsonParserBase the TemplateResponse class and a Gson with TemplateListDeserializer
 * registered, so every TemplateList value met during parsing goes through that deserializer.
 */
package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class TemplateParser : JsonParserBase<TemplateResponse>() {
    override fun getWSResponseClass(): Class<TemplateResponse> {
        return TemplateResponse::class.java
    }

    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(
                        TemplateList::class.java,
                        TemplateListDeserializer())
                .create()
    }
}
