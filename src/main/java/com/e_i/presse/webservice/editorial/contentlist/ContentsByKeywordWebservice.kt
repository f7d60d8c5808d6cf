/*
 * Sends grdc/listbykeyword with its constructor arguments as parameters and parses the answer with
 * ContentsJsonParser into a ContentsDto.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The contents of a keyword (a list's relative URL), page by page.
 */
class ContentsByKeywordWebservice(keyword: String, withEvent: Boolean, withFolder: Boolean, page: Int, size: Int) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>("grdc/listbykeyword?") {

    /**
     * Added once at construction, and not changed afterwards through this class.
     */
    init {
        addParameter("keyword", keyword)
        addParameter("withEvent", withEvent)
        addParameter("withFolder", withFolder)
        addParameter("page", page)
        addParameter("size", size)
    }

    /**
     * Returns a new parser on each call, so calls share no parser.
     */
    override fun getParser(): ContentsJsonParser = ContentsJsonParser()
}
