/*
 * Declares the four envelopes of the leisure-event webservices and the one parser they share. Each
 * webservice builds a PsoJsonParser with its own envelope class, and the parser returns that class
 * from getWSResponseClass. The same adapters are registered for all of them, so an adapter added
 * here applies to every leisure-event response.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.pso.deserializers.LeisureEventDeserializer
import com.e_i.presse.webservice.pso.deserializers.LeisureEventLightDeserializer
import com.e_i.presse.webservice.pso.deserializers.LocationDeserializer
import com.e_i.presse.webservice.pso.deserializers.PsoDetailDeserializer
import com.e_i.presse.webservice.pso.deserializers.PsoResultsDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import java.util.Date

/**
 * Each envelope fixes the result type: a category list, one detail, paged results, or a place
 * list.
 */
class CategoryResponse : JsonResponseBase<List<Category>>()
class PsoDetailResponse : JsonResponseBase<PsoDetail>()
class PsoResultsResponse : JsonResponseBase<PsoResults>()
class LocationResponse : JsonResponseBase<List<Location>>()

/**
 * The parser of the leisure events ("pour sortir") webservices, with the deserializers of their
 * objects; dates are read as ParserUtils reads them.
 */
open class PsoJsonParser<R : Any>(private val responseClass: Class<R>) : JsonParserBase<R>() {

    /**
     * Any Date that Gson itself reads, including fields of objects mapped by reflection, goes
     * through ParserUtils.parseDateWithTime on the value's text. DfpTargetingDeserializer is the
     * same one the content-list parser uses.
     */
    override fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(PsoResults::class.java, PsoResultsDeserializer())
        .registerTypeAdapter(PsoDetail::class.java, PsoDetailDeserializer())
        .registerTypeAdapter(LeisureEvent::class.java, LeisureEventDeserializer())
        .registerTypeAdapter(LeisureEventLight::class.java, LeisureEventLightDeserializer())
        .registerTypeAdapter(Location::class.java, LocationDeserializer())
        .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
        .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> ParserUtils.parseDateWithTime(json.asString) })
        .create()

    override fun getWSResponseClass(): Class<R> = responseClass
}
