/*
 * Turns one JSON object into a RichLive.Instant by reading the string fields "key" and "html" and
 * passing the "content" array, with the Gson context, to ParserUtils.deserializeList as
 * BaseComponent items. The result is all or nothing: a missing or empty key or html, or a null
 * components list, gives null rather than a partial Instant.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * RichLive deserializer
 */

class RichLiveInstantDeserializer : JsonDeserializer<RichLive.Instant> {

    /**
     * {@inheritDoc}
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RichLive.Instant? {

        // The context is needed to parse the components, so without it, or for an array or
        // primitive element, nothing is built.
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }

        val jsonObject = json.asJsonObject

        // A JSON number here is read as its text, so {"key": 42} gives "42".
        val key: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ID_KEY)) jsonObject.get(ID_KEY).asString else null

        val html:String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_KEY)) jsonObject.get(HTML_KEY).asString else null

        val componentsArrayJson = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COMPONENTS_KEY)) { jsonObject.get(COMPONENTS_KEY) } else  null
        // let skips the list call when "content" is absent or null, which leaves instantComponents
        // null.
        val instantComponents = componentsArrayJson?.let { ParserUtils.deserializeList(context, it, BaseComponent::class.java) }

        // Example: {"key":"a1","html":"","content":[]} returns null because html is empty.
        return if (key.isNullOrEmpty() || html.isNullOrEmpty() || instantComponents == null) null else RichLive.Instant(key, html, instantComponents)
    }

    companion object {

        /**
         * key to get api id of the instant.
         */
        private const val ID_KEY = "key"

        /**
         * Key to get html field of instance.
         */
        private const val HTML_KEY = "html"

        /**
         * Key to get componentJson
         */
        private const val COMPONENTS_KEY = "content"
    }

}
