/*
 * Builds an AdElement from a JSON object using its type and flowIndex fields. parseAdType first
 * maps the raw type string to an AdType, and then the when picks the subclass. A gamBanner entry
 * becomes a GamAdElement with its DFP targeting, an outbrain entry becomes an AdPartnerAdElement,
 * and anything else yields null. Both type and position must be present before either branch runs.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.ad.AdPartnerAdElement
import com.e_i.presse.businessmodel.portal.ad.GamAdElement
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AdElementDeserializer : JsonDeserializer<AdElement> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AdElement? {
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject
            val type = if (ParserUtils.checkPresenceAndNotNullValue(
                    jsonObject,
                    TYPE_KEY
                )
            ) parseAdType(jsonObject.get(TYPE_KEY).asString) else null
            val position = if (ParserUtils.checkPresenceAndNotNullValue(
                    jsonObject,
                    FLOW_INDEX_KEY
                )
            ) jsonObject[FLOW_INDEX_KEY].asInt else null
            if (type != null && position != null) {
                when (type) {
                    AdElement.AdType.GAM_BANNER -> {
                        val dfpTargeting =
                            ParserUtils.deserializeObject(context, jsonObject, DfpTargeting::class.java)
                        // The whole ad object goes to ParserUtils.deserializeObject with the
                        // context, so the targeting comes from the same JSON. A null result drops
                        // the banner rather than building it without targeting.
                        return if (dfpTargeting != null) GamAdElement(position.toInt(), dfpTargeting) else null
                    }
                    AdElement.AdType.PARTNER -> {
                        return AdPartnerAdElement(position.toInt())
                    }
                }
            }
        }
        return null
    }

    /**
     * Matching is exact and case-sensitive, so "GamBanner" or any unknown type returns null and
     * the ad is skipped.
     */
    private fun parseAdType(value: String): AdElement.AdType? {
        return if ("gamBanner" == value) {
            AdElement.AdType.GAM_BANNER
        } else if ("outbrain" == value) {
            AdElement.AdType.PARTNER
        } else {
            null
        }
    }

    companion object {
        private const val TYPE_KEY = "type"
        private const val FLOW_INDEX_KEY = "flowIndex"
    }
}
