/*
 * Turns one JSON object into a MenuBlock by reading its type, key, title, display type and "items"
 * array. The items are handed to ParserUtils.deserializeList together with the context and the
 * MenuBase class, so how each item is decoded depends on the MenuBase adapter registered on the
 * calling Gson. In MenuJsonParser that adapter is MenuDeserializer. The result is null unless the
 * object carries type "block", a non-blank key and an items field.
 */
package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.menu.BlockDisplayType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * `JsonDeserializer` for Menu Blocks.
 *
 * This deserializer is prepared to build [MenuBlock] instances from [JsonElement].
 */
class BlockDeserializer : JsonDeserializer<MenuBlock> {

    companion object {
        private const val TYPE_KEY = "type"
        private const val TYPE_VALUE = "block"
        private const val KEY = "key"
        private const val TITLE_KEY = "title"
        private const val MENUS_KEY = "items"

        private const val DISPLAY_KEY = "displayType"
        private const val DISPLAY_ALTERNATE_VALUE = "diff"
    }

    /**
     * Null is returned for a missing context, JSON null, or any value that is not an object.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MenuBlock? =
            if(context != null && json != null && !json.isJsonNull && json.isJsonObject) {
                val element = json.asJsonObject
                val type = if(ParserUtils.checkPresenceAndNotNullValue(element, TYPE_KEY)) element.get(TYPE_KEY).asString else null
                val key = if(ParserUtils.checkPresenceAndNotNullValue(element, KEY)) element.get(KEY).asString else null
                val title = if(ParserUtils.checkPresenceAndNotNullValue(element, TITLE_KEY)) element.get(TITLE_KEY).asString else null
                // Only the exact string "diff" selects ALT; an absent field, a JSON null or any
                // other string gives REGULAR.
                val displayType = when {
                    ParserUtils.checkPresenceAndNotNullValue(element, DISPLAY_KEY) && element.get(DISPLAY_KEY).asString ==
                            DISPLAY_ALTERNATE_VALUE -> BlockDisplayType.ALT
                    else                                       -> BlockDisplayType.REGULAR
                }
                // menus is null only when "items" is absent or JSON null.
                val menus: ArrayList<MenuBase?>? =
                    if(ParserUtils.checkPresenceAndNotNullValue(element, MENUS_KEY))
                        ParserUtils.deserializeList(context, element.get(MENUS_KEY), MenuBase::class.java) else null

                // The title is optional, and menus is checked only for null, not for emptiness.
                // For example, {"type":"block","key":"k","items":[]} passes these checks.
                if(!type.isNullOrBlank() && type == TYPE_VALUE && !key.isNullOrBlank() && menus != null) MenuBlock(menus,
                                                                                                                  displayType,
                                                                                                                  key, title)
                else null
            }
            else null
}
