/*
 * Builds a UserDatalayer from one Gson JSON object by reading five keys through getValueOf, which
 * picks a conversion for each key. deserialize then casts each returned value with a safe cast to
 * the type the matching constructor argument expects. A key that is absent, rejected by
 * ParserUtils or of the wrong type gives null for that field only. Input that is not a JSON
 * object, or a missing context, gives null for the whole result.
 */
package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.Date

class UserDatalayerDeserializer : JsonDeserializer<UserDatalayer> {

    companion object {
        private const val XITI_JSONKEY = "xiti"
        private const val GA_JSONKEY = "ga"
        private const val XTID_JSONKEY = "xitiId"
        private const val WEBOID_JSONKEY = "weboramaId"
        private const val EXPIRATIONDATE_JSONKEY = "expirationDate"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserDatalayer? {
        // isJsonObject is already false for JsonNull, so the null checks and the object check
        // together gate every path that reads fields.
        if(context != null && json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject

            // Each "as?" turns a type mismatch into null instead of throwing; the Map casts check
            // only the container class, not the types of its entries.
            return UserDatalayer(
                getValueOf(context, jsonObject, XITI_JSONKEY) as? Map<String, String?>,
                getValueOf(context, jsonObject, GA_JSONKEY) as? Map<String, String?>,
                getValueOf(context, jsonObject, XTID_JSONKEY) as? String,
                getValueOf(context, jsonObject, WEBOID_JSONKEY) as? String,
                getValueOf(context, jsonObject, EXPIRATIONDATE_JSONKEY) as? Date
            )

        }

        return null
    }

    /**
     * Get the value and returns it with the correct cast
     * */
    private fun getValueOf(context: JsonDeserializationContext, json: JsonObject, key: String): Any? {

        // When ParserUtils.checkPresenceAndNotNullValue rejects the key, the method falls through
        // to the final null without reading the element.
        if (ParserUtils.checkPresenceAndNotNullValue(json, key)) {
            // The when matches on the key constants, so each of the five keys gets its own
            // conversion and any other key yields null.
            return when (key) {

                //String fields
                WEBOID_JSONKEY -> json.get(key).asString
                XTID_JSONKEY -> json.get(key).asString

                EXPIRATIONDATE_JSONKEY -> {
                    // The date is read as a string and handed to ParserUtils.parseDateWithTime;
                    // the caller's "as? Date" then decides whether it is kept.
                    val rawDate = json.get(key).asString
                    ParserUtils.parseDateWithTime(rawDate)
                }

                //Map of different strings field (xiti & GA)
                GA_JSONKEY -> ParserUtils.deserializeObject(
                    context,
                    json.get(key),
                    Map::class.java
                )
                // Both map keys are parsed identically through the Gson context into a raw Map,
                // left for the caller to cast to Map<String, String?>.
                XITI_JSONKEY -> ParserUtils.deserializeObject(
                    context,
                    json.get(key),
                    Map::class.java
                )

                else -> null
            }
        }
        return null
    }

}
