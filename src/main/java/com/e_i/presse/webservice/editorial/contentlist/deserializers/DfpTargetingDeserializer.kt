/*
 * Reads the ad unit, then copies plain values into the customTargeting map of a new DfpTargeting.
 * Both ContentsJsonParser and PsoJsonParser register this deserializer.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * {"adUnit": "...", "targeting": {key: value}}: the ad unit and the custom key-values. Without a "targeting" object,
 * the other plain values of the object are the key-values.
 */
class DfpTargetingDeserializer : JsonDeserializer<DfpTargeting?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DfpTargeting? {
        if (json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        val adUnit = if (ParserUtils.checkPresenceAndNotNullValue(o, AD_UNIT_KEY)) o.get(AD_UNIT_KEY).asString else null
        val values = if (ParserUtils.checkPresenceAndNotNullValue(o, TARGETING_KEY) && o.get(TARGETING_KEY).isJsonObject)
            o.getAsJsonObject(TARGETING_KEY) else o
        val targeting = DfpTargeting(adUnit)
        // adUnit is skipped so a flat object does not repeat it as a key-value. Nested objects,
        // arrays and nulls are skipped too: {"adUnit":"a","pos":"top","x":{}} gives adUnit a and
        // {pos=top}. Numbers and booleans are kept as text.
        values.entrySet().forEach { (key, value) ->
            if (key != AD_UNIT_KEY && value.isJsonPrimitive) targeting.customTargeting[key] = value.asString
        }
        return targeting
    }

    companion object {
        private const val AD_UNIT_KEY = "adUnit"
        private const val TARGETING_KEY = "targeting"
    }
}
