/*
 * Describes the grdc/contentlist request that finds a portal page by URL, sending it as keywords
 * with the page number, parsed by PortalParser.
 */
package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.webservice.JsonWebserviceBase

class PortalByUrlWebservice(
    url: String,
    pageNumber: Int
) : JsonWebserviceBase<Portal, PortalResponse, PortalParser>(
    relativeUrl = "grdc/contentlist"
) {
    init {
        addParameter(key = "keywords", value = url)
        addParameter(key = "page", value = pageNumber)
    }

    override fun getParser(): PortalParser
        = PortalParser()
}
