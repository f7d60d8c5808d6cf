/*
 * Turns a rating-validation JSON object into a RateCampaign, and RateJsonParser registers it with
 * Gson for that type. A campaign comes back only when the "validation" flag is true and the "key"
 * field holds a value. Every other shape, including null, JSON null or non-object input, gives
 * null.
 */
package com.e_i.presse.webservice.rate

import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Handles deserialization of JSON strings to Rate domain objects
 *
 */
internal class RateDeserializer : JsonDeserializer<RateCampaign?> {
    /**
     * {@inheritDoc}
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RateCampaign? {
        var returnRate: RateCampaign? = null
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObjectRate: JsonObject = json.asJsonObject
            
            // The presence check short-circuits before asBoolean is read, so a missing or null
            // "validation" gives null. For example, {"validation": false, "key": "42"} also
            // returns null.
            if (ParserUtils.checkPresenceAndNotNullValue(
                    jsonObjectRate,
                    RATE_PROPOSAL_VALIDATION_KEY
                ) && jsonObjectRate[RATE_PROPOSAL_VALIDATION_KEY].asBoolean
            ) {
                var campaignIdString: String? = null
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObjectRate, CAMPAIGN_ID_KEY)) {
                    campaignIdString = jsonObjectRate[CAMPAIGN_ID_KEY].asString
                }
                
                // With validation true but "key" absent or null, no campaign is built and the
                // result stays null.
                if (campaignIdString != null) {
                    // A parsed campaign is always marked as not proposed, whatever else the object
                    // holds.
                    returnRate = RateCampaign(campaignId = campaignIdString, isRateProposed = false)
                }
            }
        }
        return returnRate
    }
    
    companion object {
        private const val RATE_PROPOSAL_VALIDATION_KEY = "validation"
        private const val CAMPAIGN_ID_KEY = "key"
    }
}
