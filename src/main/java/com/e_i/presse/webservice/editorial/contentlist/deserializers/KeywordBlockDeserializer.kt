/*
 * Builds a KeywordBlock from a JSON object. The title, keyword and item count become a
 * KeywordBlockLayout whose model is always SIMPLE_LIST, and the items and links arrays are
 * deserialized through the Gson context into content and link lists. Missing optional fields fall
 * back to an empty title, zero items and empty lists. A missing keyword makes the whole result
 * null.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class KeywordBlockDeserializer : JsonDeserializer<KeywordBlock> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): KeywordBlock? {
        // The context is required because the nested items and links arrays are deserialized
        // through it.
        context ?: return null
        json ?: return null
        if (json.isJsonNull || !json.isJsonObject) return null

        val asJsonObject = json.asJsonObject

        // Unlike BlockLayoutDeserializer, this code turns a missing title into an empty string,
        // not null.
        val title: String = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, TITLE_KEY)) {
            asJsonObject.get(TITLE_KEY).asString
        } else {
            ""
        }

        val keyword: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, KEYWORD_KEY)) {
            asJsonObject.get(KEYWORD_KEY).asString
        } else {
            null
        }

        val nbItems: Int = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, NUMBER_OF_ITEMS_KEY)) {
            asJsonObject.get(NUMBER_OF_ITEMS_KEY).asInt
        } else {
            0
        }

        val contents: List<ContentLight> = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, CONTENTS_KEY)) {
            // TypeToken.getParameterized builds the runtime type List<ContentLight>, so Gson knows
            // the element class even though generic types are erased at runtime.
            context.deserialize(asJsonObject.get(CONTENTS_KEY), TypeToken.getParameterized(List::class.java, ContentLight::class.java).type)
        } else {
            emptyList()
        }

        val links: ArrayList<ListLink> = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, LINKS_KEY)) {
            ParserUtils.deserializeList(context, asJsonObject.get(LINKS_KEY), ListLink::class.java)
        } else {
            arrayListOf()
        }

        // The keyword check comes after the lists are parsed. Items and links are therefore
        // deserialized even when the block is then dropped.
        keyword ?: return null

        // toMutableList gives KeywordBlock a mutable list, whatever List implementation Gson
        // produced.
        return KeywordBlock(KeywordBlockLayout(title, keyword, nbItems, BlockModel.SIMPLE_LIST),
                            contents.toMutableList(),
                            links)
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val KEYWORD_KEY = "keyword"
        private const val NUMBER_OF_ITEMS_KEY = "nbItems"
        private const val CONTENTS_KEY = "items"
        private const val LINKS_KEY = "links"
    }
}
