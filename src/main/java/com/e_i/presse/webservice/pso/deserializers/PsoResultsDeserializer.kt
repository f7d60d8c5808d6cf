/*
 * Turns a search response object into PsoResults. The "items" array goes to deserializeList with
 * the Gson context and the LeisureEventLight class, and the total count, title, search parameters
 * and ad targeting are read alongside it. Missing search parameters fall back to a new
 * SearchParameters. The result is null unless both items and a non-empty title are present.
 */
package com.e_i.presse.webservice.pso.deserializers

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.e_i.presse.core.webservice.ParserUtils.deserializeObject
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class PsoResultsDeserializer: JsonDeserializer<PsoResults> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext):
            PsoResults? {

        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject: JsonObject = json.asJsonObject

        // Only a null list is rejected below, so an empty list of items still gives a result.
        val items: List<LeisureEventLight>? = if (checkPresenceAndNotNullValue(jsonObject, ITEMS_KEY))
            deserializeList(context, jsonObject.get(ITEMS_KEY), LeisureEventLight::class.java)
        else null

        // nbItems is read apart from the items array and defaults to 0. It is never compared with
        // the list size, so a page of 20 items can report a total of 135.
        val nbItems: Int = if (checkPresenceAndNotNullValue(jsonObject, ITEM_NUMBER_KEY))
            jsonObject.get(ITEM_NUMBER_KEY).asInt else 0

        val title: String? = if (checkPresenceAndNotNullValue(jsonObject, TITLE_KEY))
            jsonObject.get(TITLE_KEY).asString else null

        // This default is used when "searchParams" is absent.
        val defaultSearchParameters = SearchParameters()

        val searchParameters =
                if (checkPresenceAndNotNullValue(jsonObject, SEARCH_PARAMETERS_KEY))
                    deserializeObject(context, jsonObject.get(SEARCH_PARAMETERS_KEY),
                            SearchParameters::class.java)
                else
                    defaultSearchParameters

        // Ad targeting is optional and is passed on as rawDfpTargeting with no further processing
        // here.
        val adTargeting: DfpTargeting? =
                if (checkPresenceAndNotNullValue(jsonObject, AD_TARGETING_KEY))
                    deserializeObject(context, jsonObject.get(AD_TARGETING_KEY),
                            DfpTargeting::class.java)
                else
                    null

        // Only items and a non-empty title are required. nbItems, searchParameters and adTargeting
        // never cause a null result.
        if (items != null && title != null && title.isNotEmpty())
            return PsoResults(events = items, totalResultNumber = nbItems, title = title,
                    searchParameters = searchParameters, rawDfpTargeting = adTargeting)

        return null
    }

    companion object {
        private const val AD_TARGETING_KEY = "adTargeting"
        private const val ITEM_NUMBER_KEY = "nbItems"
        private const val ITEMS_KEY = "items"
        private const val SEARCH_PARAMETERS_KEY = "searchParams"
        private const val TITLE_KEY = "title"
    }
}
