package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The places whose name starts with the text, of the given types (separated by ";"), at most
 * resultNumber of them.
 */
class LocationWebservice(text: String, types: String, resultNumber: Int) :
    JsonWebserviceBase<List<Location>, LocationResponse, PsoJsonParser<LocationResponse>>("gpso/locations?") {

    init {
        addParameter("text", text)
        addParameter("types", types)
        addParameter("size", resultNumber)
    }

    override fun getParser(): PsoJsonParser<LocationResponse> = PsoJsonParser(LocationResponse::class.java)
}
