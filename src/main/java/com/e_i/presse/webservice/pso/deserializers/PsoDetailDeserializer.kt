/*
 * A Gson deserializer that turns a leisure-event detail object into a PsoDetail. Each of four keys
 * is read only when it is present and not null. The event and the ad targeting are read through
 * the context as single objects, and the two filter arrays are read as lists. A missing event
 * makes the whole result null, while missing filters become empty lists and missing targeting
 * stays null.
 */
package com.e_i.presse.webservice.pso.deserializers

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.e_i.presse.core.webservice.ParserUtils.deserializeObject
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * A leisure event's detail: the event, the filters of its categories and places, and its ad
 * targeting. No event, no detail.
 */
class PsoDetailDeserializer : JsonDeserializer<PsoDetail> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): PsoDetail? {
        // Anything other than a JSON object, including a JSON null, gives null instead of
        // throwing.
        if (json == null || !json.isJsonObject) return null
        val jsonObject = json.asJsonObject
        val event = if (checkPresenceAndNotNullValue(jsonObject, EVENT_KEY))
            deserializeObject(context, jsonObject.get(EVENT_KEY), LeisureEvent::class.java) else null
        // A filter array that is absent or null falls back to an empty list, in the same way as
        // the location filters below.
        val categoryFilters: List<Filter> = if (checkPresenceAndNotNullValue(jsonObject, CATEGORY_FILTERS_KEY))
            deserializeList(context, jsonObject.get(CATEGORY_FILTERS_KEY), Filter::class.java) else listOf()
        val locationFilters: List<Filter> = if (checkPresenceAndNotNullValue(jsonObject, LOCATION_FILTERS_KEY))
            deserializeList(context, jsonObject.get(LOCATION_FILTERS_KEY), Filter::class.java) else listOf()
        val targeting = if (checkPresenceAndNotNullValue(jsonObject, AD_TARGETING_KEY))
            deserializeObject(context, jsonObject.get(AD_TARGETING_KEY), DfpTargeting::class.java) else null
        // The event is the only required part: for example, {"categoryFilters": []} with no
        // "event" gives null, and the filters and targeting read above are dropped.
        return event?.let { PsoDetail(it, categoryFilters, locationFilters, targeting) }
    }

    companion object {
        private const val EVENT_KEY = "event"
        private const val CATEGORY_FILTERS_KEY = "categoryFilters"
        private const val LOCATION_FILTERS_KEY = "locationFilters"
        private const val AD_TARGETING_KEY = "adTargeting"
    }
}
