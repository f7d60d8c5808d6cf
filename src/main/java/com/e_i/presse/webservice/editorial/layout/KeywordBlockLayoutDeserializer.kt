/*
 * Turns one JSON object into a KeywordBlockLayout by reading five optional keys and filling in
 * defaults where they are missing. The result is null unless a keyword is present. Gson reaches
 * this class through KeywordBlockLayoutJsonParser, which registers it for KeywordBlockLayout.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class KeywordBlockLayoutDeserializer : JsonDeserializer<KeywordBlockLayout> {
    companion object {
        private const val TITLE_KEY = "title"
        private const val RELATIVE_URL_KEY = "keyword"
        private const val NUMBER_OF_ITEMS_KEY = "nbItems"
        private const val BLOCK_TYPE_KEY = "model"
        private const val SKIN_ID_KEY = "skinId"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): KeywordBlockLayout? {
        // Arrays, primitives and JSON null all yield null here instead of throwing.
        if (json == null || json.isJsonNull || !json.isJsonObject) return null
        val jsonObject = json.asJsonObject
        val title =
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) jsonObject[TITLE_KEY].asString
            else null
        val keyword =
            if (ParserUtils.checkPresenceAndNotNullValue(
                    jsonObject,
                    RELATIVE_URL_KEY,
                )
            ) {
                jsonObject[RELATIVE_URL_KEY].asString
            } else {
                null
            }
        val numberOfItems =
            if (ParserUtils.checkPresenceAndNotNullValue(
                    jsonObject,
                    NUMBER_OF_ITEMS_KEY,
                )
            ) {
                jsonObject[NUMBER_OF_ITEMS_KEY].asInt
            } else {
                // When nbItems is absent or null, the block asks for 5 items; a non-numeric value
                // makes asInt throw rather than fall back to 5.
                5
            }
        // Only model codes 4 and 3 select another layout. Any other integer, or no model key,
        // keeps SIMPLE_LIST; e.g. {"keyword":"k","model":7} gives SIMPLE_LIST with 5 items.
        var model = BlockModel.SIMPLE_LIST
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, BLOCK_TYPE_KEY)) {
            when (jsonObject[BLOCK_TYPE_KEY].asInt) {
                4 -> model = BlockModel.MAGAZINE
                3 -> model = BlockModel.GALLERY
            }
        }
        val skinId =
            if (ParserUtils.checkPresenceAndNotNullValue(
                    jsonObject,
                    SKIN_ID_KEY,
                )
            ) {
                jsonObject[SKIN_ID_KEY].asString
            } else {
                null
            }
        // keyword is the only required field, since title and skinId may stay null; so
        // {"title":"t"} on its own returns null.
        return if (keyword != null) KeywordBlockLayout(title, keyword, numberOfItems, model, skinId) else null
    }
}
