package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The contents of one type ("All", "Article", ... "Poll") under a keyword, page by page.
 */
class ContentsByTypeWebservice(typeFilter: String, keyword: String, withFolder: Boolean, page: Int, size: Int) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>("grdc/listbytype?") {

    init {
        addParameter("type", typeFilter)
        addParameter("keyword", keyword)
        addParameter("withFolder", withFolder)
        addParameter("page", page)
        addParameter("size", size)
    }

    override fun getParser(): ContentsJsonParser = ContentsJsonParser()
}
