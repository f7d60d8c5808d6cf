/*
 * Reads a keyword object with the string helper shared from ContentLightDeserializer; the Gson
 * context is not used.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.string
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** {"label", "url", "section"?}; null without label or url. */
class KeywordDeserializer : JsonDeserializer<Keyword?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Keyword? {
        // Arrays, primitives and JSON null all give null rather than an exception.
        if (json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        // The returns inside the argument list abandon the Keyword: {"label":"x"} without a url
        // gives null, while a missing section just passes null.
        return Keyword(o.string(LABEL_KEY) ?: return null, o.string(URL_KEY) ?: return null, o.string(SECTION_KEY))
    }

    companion object {
        private const val LABEL_KEY = "label"
        private const val URL_KEY = "url"
        private const val SECTION_KEY = "section"
    }
}
