/*
 * Maps one block description from the front-page JSON to a KeywordBlockLayout, returned as its
 * BlockLayoutBase supertype. Title, item count, numeric model code and skin id are optional.
 * keyword is the only required key, and without it the block becomes null.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BlockLayoutDeserializer : JsonDeserializer<BlockLayoutBase> {
    /**
     * context is never used, so unlike the other deserializers this one does not stop when the
     * context is null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BlockLayoutBase? {
        json ?: return null
        if (json.isJsonNull || !json.isJsonObject) {
            return null
        }

        val asJsonObject = json.asJsonObject

        val title: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, TITLE_KEY)) {
            asJsonObject.get(TITLE_KEY).asString
        } else {
            null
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

        // Codes 1 to 4 each select a model. Any other number, such as 0 or 7, keeps the
        // SIMPLE_LIST default, and so does an absent key. A non-numeric model value makes asInt
        // throw.
        var model: BlockModel = BlockModel.SIMPLE_LIST
        if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, MODEL_KEY)) {
            when (asJsonObject.get(MODEL_KEY).asInt) {
                1 -> model = BlockModel.SIMPLE_LIST
                2 -> model = BlockModel.TIMELINE
                3 -> model = BlockModel.GALLERY
                4 -> model = BlockModel.MAGAZINE
            }
        }

        val skinId: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, SKIN_ID_KEY)) {
            asJsonObject.get(SKIN_ID_KEY).asString
        } else {
            null
        }

        // title and skinId may still be null at this point. Only keyword decides whether a layout
        // is produced.
        return if (keyword != null) {
            KeywordBlockLayout(title, keyword, nbItems, model, skinId)
        } else {
            null
        }
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val KEYWORD_KEY = "keyword"
        private const val NUMBER_OF_ITEMS_KEY = "nbItems"
        private const val MODEL_KEY = "model"
        private const val SKIN_ID_KEY = "skinId"
    }
}
