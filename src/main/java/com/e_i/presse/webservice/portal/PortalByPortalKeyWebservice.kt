/*
 * Describes the request for one portal page by key on grdc/portal, sending key and page from the
 * constructor and reading a Portal through PortalParser.
 */
package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.webservice.JsonWebserviceBase

class PortalByPortalKeyWebservice(
        portalKey: String,
        pageNumber: Int
) : JsonWebserviceBase<Portal, PortalResponse, PortalParser>(
        relativeUrl = "grdc/portal"
) {
    init {
        addParameter(key = "key", value = portalKey)
        addParameter(key = "page", value = pageNumber)
    }
    override fun getParser(): PortalParser
        = PortalParser()
}
