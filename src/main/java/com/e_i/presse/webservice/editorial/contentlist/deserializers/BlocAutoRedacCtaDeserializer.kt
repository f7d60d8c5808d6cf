/*
 * Turns one call-to-action object into a BlocAutoRedacCta, reading both fields directly, so it
 * works even without a deserialization context.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacCta
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** {"label", "url"}; null when either is missing. */
class BlocAutoRedacCtaDeserializer : JsonDeserializer<BlocAutoRedacCta?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BlocAutoRedacCta? {
        if (json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        // Both label and url must pass the presence check or the call to action is dropped; a
        // numeric value is kept as its text through asString.
        if (!ParserUtils.checkPresenceAndNotNullValue(o, LABEL_KEY) || !ParserUtils.checkPresenceAndNotNullValue(o, URL_KEY)) return null
        return BlocAutoRedacCta(o.get(LABEL_KEY).asString, o.get(URL_KEY).asString)
    }

    companion object {
        private const val LABEL_KEY = "label"
        private const val URL_KEY = "url"
    }
}
