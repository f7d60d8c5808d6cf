/*
 * Turns a list link object into a ListLink using the shared string reader of
 * ContentLightDeserializer; no context is needed.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.string
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** A link of a list: {"title", "url", "skinKey"?}; null without title or url. */
class ListLinkDeserializer : JsonDeserializer<ListLink?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ListLink? {
        if (json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        // The elvis returns leave deserialize itself, so a missing title or url yields null for
        // the whole link before the constructor runs; skinKey may stay null.
        return ListLink(o.string(TITLE_KEY) ?: return null, o.string(URL_KEY) ?: return null, o.string(SKIN_KEY))
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"
        private const val SKIN_KEY = "skinKey"
    }
}
