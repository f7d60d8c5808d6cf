/*
 * Converts one JSON object into a NotificationModel for Gson, reading key and title as strings and
 * primary as a boolean. It returns null when the element is not an object, or when either string
 * is absent, null or empty.
 */
package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class NotificationModelDeserializer : JsonDeserializer<NotificationModel> {
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): NotificationModel? {
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject
            val key = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) jsonObject.get(KEY_KEY).asString else null
            val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) jsonObject.get(TITLE_KEY).asString else null
            // An absent or null primary field falls back to false instead of rejecting the object.
            val primary = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_PRIMARY_KEY)) jsonObject.get(IS_PRIMARY_KEY).asBoolean else false
            // For example, {"key":"a","title":""} yields null because the empty title fails this
            // check.
            if (!key.isNullOrEmpty() && !title.isNullOrEmpty()) {
                return NotificationModel(key, title, primary)
            }
        }
        return null
    }

    companion object {
        private const val KEY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val IS_PRIMARY_KEY = "primary"
    }
}
