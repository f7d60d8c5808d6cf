/*
 * Turns a JSON object with "key", "code" and "label" into a Location, returning null for
 * non-object input or when key or label is missing or empty.
 */
package com.e_i.presse.webservice.pso.deserializers

import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class LocationDeserializer : JsonDeserializer<Location> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext):
            Location? {

        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject: JsonObject = json.asJsonObject

        val key: String? = if (checkPresenceAndNotNullValue(jsonObject, KEY_KEY))
            jsonObject.get(KEY_KEY).asString else null

        // Code is optional and passes through as null when absent, and an empty code string is
        // kept as it is.
        val code: String? = if (checkPresenceAndNotNullValue(jsonObject, CODE_KEY))
            jsonObject.get(CODE_KEY).asString else null

        val label: String? = if (checkPresenceAndNotNullValue(jsonObject, LABEL_KEY))
            jsonObject.get(LABEL_KEY).asString else null

        // For example, {"key": "k1", "label": ""} gives null, while {"key": "k1", "label": "L"}
        // gives a Location with a null code.
        if (key != null && key.isNotEmpty() && label != null && label.isNotEmpty())
            return Location(key, code, label)

        return null
    }

    companion object {
        private const val CODE_KEY = "code"
        private const val KEY_KEY = "key"
        private const val LABEL_KEY = "label"
    }
}
