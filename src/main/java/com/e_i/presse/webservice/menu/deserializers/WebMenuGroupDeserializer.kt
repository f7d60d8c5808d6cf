/*
 * Builds one WebMenuGroup of a WebMenuDto. The code is required and the title optional. The items
 * are read through the deserialization context, so the WebMenu adapter of the calling Gson
 * applies.
 */
package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.menu.WebMenu
import com.e_i.presse.businessmodel.menu.WebMenuGroup
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** {"code", "title"?, "items": [WebMenu]}; null without a code. */
class WebMenuGroupDeserializer : JsonDeserializer<WebMenuGroup?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WebMenuGroup? {
        // The context is needed for the items, so without it the group is dropped.
        if (context == null || json == null || !json.isJsonObject) return null
        val jsonObject = json.asJsonObject
        // A group without a usable code is dropped; the title is read only when it passes the same
        // presence check.
        if (!ParserUtils.checkPresenceAndNotNullValue(jsonObject, CODE_KEY)) return null
        return WebMenuGroup(jsonObject.get(CODE_KEY).asString,
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) jsonObject.get(TITLE_KEY).asString else null,
                ParserUtils.deserializeList(context, jsonObject.get(ITEMS_KEY), WebMenu::class.java))
    }

    companion object {
        private const val CODE_KEY = "code"
        private const val TITLE_KEY = "title"
        private const val ITEMS_KEY = "items"
    }
}
