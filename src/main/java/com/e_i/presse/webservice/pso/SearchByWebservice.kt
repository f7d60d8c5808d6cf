/*
 * Builds the leisure-event search request: the constructor turns each filter and the paging values
 * into one query parameter of gpso/search, and getParser gives the base class a PsoJsonParser
 * bound to PsoResultsResponse, which carries the PsoResults.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.JsonWebserviceBase
import java.util.Date

/**
 * Leisure events by category, place, dates and text, page by page; premiumNumber is how many
 * premium events come first (-1: the server decides).
 */
class SearchByWebservice(
    extended: Boolean,
    category: String?,
    locationKey: String?,
    locationLabel: String?,
    startDate: Date?,
    endDate: Date?,
    text: String?,
    premiumNumber: Int,
    page: Int,
    pageSize: Int
) : JsonWebserviceBase<PsoResults, PsoResultsResponse, PsoJsonParser<PsoResultsResponse>>("gpso/search?") {

    init {
        addParameter("extended", extended)
        addParameter("category", category)
        addParameter("locationKey", locationKey)
        addParameter("locationLabel", locationLabel)
        // Both dates are turned into text by ParserUtils.formatDateWithTime; a null date passes
        // null to addParameter instead of being formatted.
        addParameter("start", startDate?.let { ParserUtils.formatDateWithTime(it) })
        addParameter("end", endDate?.let { ParserUtils.formatDateWithTime(it) })
        addParameter("text", text)
        addParameter("premiumNumber", premiumNumber)
        addParameter("page", page)
        addParameter("size", pageSize)
    }

    override fun getParser(): PsoJsonParser<PsoResultsResponse> = PsoJsonParser(PsoResultsResponse::class.java)
}
