/*
 * Flattens the consent settings object into a string map for CMPConfiguration.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** The consent settings: each plain value of the object by its name. */
class CMPConfigurationDeserializer : JsonDeserializer<CMPConfiguration?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CMPConfiguration? {
        if (json == null || !json.isJsonObject) return null
        // Nested objects, arrays and nulls are dropped, numbers and booleans become text, and
        // associate keeps the JSON order: {"a":1,"b":true,"c":{}} gives {a=1, b=true}.
        return CMPConfiguration(json.asJsonObject.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString })
    }
}
