/*
 * Decodes one web menu node into a WebMenu with a title, a URL, a style and optional child items,
 * and returns null when the title or URL is absent. Child items are passed back through the Gson
 * context as a WebMenu list, so nesting is decoded by whatever adapter that context holds for
 * WebMenu.
 */
package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.menu.WebMenu
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WebMenuDeserializer : JsonDeserializer<WebMenu?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WebMenu? {
        // The context is required here because child items are decoded through it.
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject = json.asJsonObject

        val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
            jsonObject.get(TITLE_KEY).asString
        } else null
        val url = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
            jsonObject.get(URL_KEY).asString
        } else null
        val style = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, STYLE_KEY)) {
            // A missing style becomes an empty string, not null.
            jsonObject.get(STYLE_KEY).asString
        } else ""
        val items = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ITEMS_KEY)) {
            ParserUtils.deserializeList(context, jsonObject.get(ITEMS_KEY), WebMenu::class.java)
        } else null

        return if (title != null && url != null)
            WebMenu(title, url, style, items)
        else null
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"
        private const val STYLE_KEY = "style"
        private const val ITEMS_KEY = "items"
    }
}
