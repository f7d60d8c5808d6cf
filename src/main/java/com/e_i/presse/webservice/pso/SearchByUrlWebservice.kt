package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The leisure events of a search URL (a category or place page), page by page.
 */
class SearchByUrlWebservice(url: String, premiumNumber: Int, page: Int, pageSize: Int) :
    JsonWebserviceBase<PsoResults, PsoResultsResponse, PsoJsonParser<PsoResultsResponse>>("gpso/searchbyurl?") {

    init {
        addParameter("url", url)
        addParameter("premiumNumber", premiumNumber)
        addParameter("page", page)
        addParameter("size", pageSize)
    }

    override fun getParser(): PsoJsonParser<PsoResultsResponse> = PsoJsonParser(PsoResultsResponse::class.java)
}
