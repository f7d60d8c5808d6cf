package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.menu.ContentTypeFilter
import com.e_i.presse.utils.MenuParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads a content type filter from its server value ("All", "Article", ..., "Poll", "Video"); unknown gives ALL. */
class ContentTypeFilterDeserializer : JsonDeserializer<ContentTypeFilter> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentTypeFilter {
        val value = if (json != null && json.isJsonPrimitive) json.asString else null
        return ContentTypeFilter.values().firstOrNull { MenuParserUtils.getStringForContentTypeFilter(it) == value } ?: ContentTypeFilter.ALL
    }
}
