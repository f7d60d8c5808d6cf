/*
 * Same request shape as the keyword list, against grdc/search.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The contents matching a searched text, page by page.
 */
class ContentsBySearchWebservice(searchCriterion: String, page: Int, size: Int) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>("grdc/search?") {

    /**
     * The search text is sent as given under "text"; page and size pick the slice.
     */
    init {
        addParameter("text", searchCriterion)
        addParameter("page", page)
        addParameter("size", size)
    }

    override fun getParser(): ContentsJsonParser = ContentsJsonParser()
}
