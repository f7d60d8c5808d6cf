package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The most viewed contents of the last hours, without those carrying one of the excluded tags
 * (separated by ";").
 */
class MostViewedWebservice(maximumResultsNumber: Int, sinceHours: Int, excludedTags: String) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>("grdc/mostviewed?") {

    init {
        addParameter("max", maximumResultsNumber)
        addParameter("since", sinceHours)
        addParameter("excludedTags", excludedTags)
    }

    override fun getParser(): ContentsJsonParser = ContentsJsonParser()
}
